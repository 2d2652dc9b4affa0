/*
 * Runs a login screen for a chosen factory. On creation it fills a factory spinner from the
 * federation database, then restores any remembered user id, password and factory from private
 * preferences. Each of the three buttons starts an AsyncTask whose field initializers capture the
 * text boxes when the task is created. The task does its database or HTTP work in doInBackground
 * and shows the returned string as a toast. Login and forgotten-password look up the chosen
 * factory's connection details through CLib and store them in the shared fields fact, factory and
 * port, which login then passes on to the next screen.
 */
package files;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends Activity {
	ConnectionClass connectionClass;
	ConnectionClass fedconnectionClass;
	ProgressBar pbbar;
	public EditText Pnumber;
	CLib clib;
	public String factory;
	public String port;
	/**
	 * Connection details of the selected factory, replaced by each login or forgotten-password
	 * task; its ip, usr, db, pwd and port fields feed the JDBC and HTTP calls.
	 */
	public CLib.facCls fact;
	EditText edtuserid, edtpass;

	Button btnlogin, btnregister, btnforget;
	ResultSet pub_factory;
	SharedPreferences mPrefs;
	Spinner spinfac;
	/**
	 * Name of the private preferences file that holds the remember-me values.
	 */
	String PREFS = "MyPrefs";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		connectionClass = new ConnectionClass();
		fedconnectionClass = new ConnectionClass();

		edtuserid = findViewById(R.id.edtuserid);
		edtpass = findViewById(R.id.edtpass);
		btnlogin = findViewById(R.id.btnlogin);
		btnregister = findViewById(R.id.btnregister);
		btnforget = findViewById(R.id.btnforget);
		pbbar = findViewById(R.id.pbbar);
		pbbar.setVisibility(View.GONE);
		spinfac = findViewById(R.id.spinfactory);

		new CLib.getFactory().getdetails("");

		mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		try {

			Statement stmt;
			Connection confed = null;
			ResultSet vrsfactory = null;
			List<String> categories;
			Log.i("Survey", "got inside!");

			Log.i("Survey", "village Set!");

			// Fall back to the alternate federation connection if the primary one fails
			try {
				confed = fedconnectionClass.CONNFed();
				stmt = confed.createStatement();
				vrsfactory = stmt
						.executeQuery("select fid _id,NAME from  fedcane");
			} catch (Exception e) {
				confed = fedconnectionClass.CONNFedAlter();
				stmt = confed.createStatement();
				// Records that the alternate connection supplied the factory list.
				Alter = true;
				vrsfactory = stmt
						.executeQuery("select fid _id,NAME from  fedcane");
			}

			categories = new ArrayList<String>();
			pub_factory = vrsfactory;
			// Each row's name becomes one spinner entry, in query order; with no rows the spinner
			// stays empty, getSelectedItem returns null, and login reports that no factory was
			// selected.
			while (vrsfactory.next()) {
				categories.add(vrsfactory.getString("Name"));
			}
			confed.close();
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, categories);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_item);
			spinfac.setAdapter(dataAdapter);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Runs after the adapter is set because getpos reads it; if the factory query failed the
		// adapter is null, and the resulting exception is caught here, so the saved values are not
		// restored.
		try {
			boolean rememberMe = mPrefs.getBoolean("rememberMe", false);
			if (rememberMe) {
				final String login = mPrefs.getString("login", null);
				final String upass = mPrefs.getString("password", null);
				final String factory = mPrefs.getString("factory", null);

				if (login != null && upass != null) {
					final EditText loginEbx = findViewById(R.id.edtuserid);
					final EditText passEbx = findViewById(R.id.edtpass);

					spinfac.setSelection(getpos(factory));
					loginEbx.setText(login);
					passEbx.setText(upass);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoLogin doLogin = new DoLogin();
				doLogin.execute();

			}
		});
		btnregister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Register doRegister = new Register();
				doRegister.execute();

			}
		});
		btnforget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Forgetpassword doForgetpassword = new Forgetpassword();
				doForgetpassword.execute();

			}
		});

	}

	/**
	 * Compares each entry's text with pos and returns the first matching index; with no match the
	 * loop ends at the entry count, so three entries and no match give 3.
	 */
	public int getpos(String pos) {

		int i = 0;
		for (i = 0; i < spinfac.getAdapter().getCount(); i++) {
			if (spinfac.getItemAtPosition(i).toString().equals(pos.toString())) {
				return i;
			}

		}
		return i;
	}

	/**
	 * Called only after a successful login, so each success turns remember-me on and overwrites
	 * the stored user id, password and factory; commit writes synchronously and any failure is
	 * ignored.
	 */
	private void saveLoginDetails() {
		final EditText loginEbx = findViewById(R.id.edtuserid);
		final EditText passEbx = findViewById(R.id.edtpass);

		final String login = loginEbx.getText().toString();
		final String upass = passEbx.getText().toString();
		final String factory = spinfac.getSelectedItem().toString();

		try {
			final SharedPreferences.Editor e = mPrefs.edit();

			e.putBoolean("rememberMe", true);
			e.putString("login", login);
			e.putString("password", upass);
			e.putString("factory", factory);

			e.commit();
		} catch (Exception e) {
		}
	}

	private void removeLoginDetails() {
		// Clear all login details from SharedPreferences
		final SharedPreferences.Editor e = mPrefs.edit();

		// rememberMe is kept as false rather than removed, so onCreate skips restoring either way.
		e.putBoolean("rememberMe", false);
		e.remove("login");
		e.remove("password");
		e.remove("factory");

		e.commit();
	}

	/**
	 * False until onCreate falls back to the alternate federation connection.
	 */
	boolean Alter = false;

	/**
	 * Checks a farmer code and password against the selected factory's database and, on success,
	 * opens AddProducts.
	 */
	public class DoLogin extends AsyncTask<String, String, String> {
		String z = "";
		Boolean isSuccess = false;
		String vcode, vfname, vname;

		/**
		 * Initialized when the click handler creates the task on the UI thread, so the values
		 * typed at that moment are the ones checked.
		 */
		String userid = edtuserid.getText().toString();
		String password = edtpass.getText().toString();

		@Override
		protected void onPreExecute() {
			pbbar.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(String r) {
			pbbar.setVisibility(View.GONE);
			// Shows the same long toast twice, one after the other.
			for (int delayloop = 1; delayloop <= 2; delayloop++)
				Toast.makeText(MainActivity.this, r, Toast.LENGTH_LONG).show();
			if (isSuccess) {
				Intent i = new Intent(MainActivity.this, AddProducts.class);
				i.putExtra("vcode", vcode.toString());
				i.putExtra("factory", factory);
				i.putExtra("port", port);
				// With code 101, name X and f_name Y the extra reads "101 - X / Y".
				i.putExtra("vname", vcode.toString() + " - "
						+ vname.toString() + " / " + vfname.toString());
				saveLoginDetails();
				startActivity(i);
			}

		}

		@Override
		protected String doInBackground(String... params) {

			// A spinner entry whose text is "Select Factory" counts as no choice.
			if (userid.trim().equals("") || password.trim().equals("")
					|| spinfac.getSelectedItem() == null
					|| spinfac.getSelectedItem().toString()
							.equals("Select Factory"))
				z = "Please enter User Id and Password or Factory not selected";
			else {
				try {

					fact = new CLib.getFactory().getdetails(spinfac.getSelectedItem()
							.toString());
					// factory and port are outer fields that onPostExecute later puts into the
					// intent extras.
					factory = spinfac.getSelectedItem().toString();
					port = fact.port;
					Connection con = connectionClass.CONN(fact.ip, fact.usr,
							fact.db, fact.pwd);
					if (con == null) {
						z = "Error in connection with SQL server";
					} else {
						String query = "select * from farmer where code=?";
						PreparedStatement stmt = con.prepareStatement(query);
						stmt.setString(1, userid);
						ResultSet rs = stmt.executeQuery();

						if (rs.next()) {
							// The fempname column is compared with the entered password; an empty
							// value is treated as an unregistered code.
							String pwd = rs.getString("fempname");
							if (pwd.length() == 0) {
								z = "Please register before login!.";
								isSuccess = false;
								return z;
							}
							// Fall back to the special users' passwords
							if (!pwd.equals(password)) {
								// When the farmer's password does not match, a spclusr row whose
								// pwd equals the entered password still lets the login through
								// with the farmer row's details.
								String querya = "select * from spclusr where pwd=?";
								Log.i("query", querya);
								PreparedStatement stmta = con.prepareStatement(querya);
								stmta.setString(1, password);
								ResultSet rsa = stmta.executeQuery();
								if (!rsa.next()) {
									z = "Invalid user name or password!";
									isSuccess = false;
									return z;
								} else {
									Log.i("RSA ", " next");
									String pwda = rsa.getString("pwd");

									if (pwda.length() == 0) {
										z = "Invalid user name or password!";
										isSuccess = false;
										return z;
									}
									if (!pwda.equals(password)) {
										z = "Invalid user name or password!";
										isSuccess = false;
										return z;
									}
								}

							}
							// Reached after a direct match or a special-user match; the values
							// always come from the farmer row rs.
							vfname = rs.getString("f_name");
							vcode = rs.getString("code");
							vname = rs.getString("name");
							z = "Login successfull";
							isSuccess = true;

						} else {
							// No farmer row has the entered code.
							z = "Code not Available";
							isSuccess = false;
						}

					}
				} catch (Exception ex) {
					isSuccess = false;
					// The message of any lookup, connection or query failure becomes the toast
					// text.
					z = ex.getMessage();
				}
			}
			return z;
		}

	}

	/**
	 * Asks the selected factory's web server to handle a forgotten password for the entered code,
	 * then toasts CLib's reading of the reply.
	 */
	public class Forgetpassword extends AsyncTask<String, String, String> {
		String z = "";
		Boolean isSuccess = false;
		String vcode, vfname, vname;

		String userid = edtuserid.getText().toString();
		String password = edtpass.getText().toString();

		@Override
		protected void onPreExecute() {
			pbbar.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(String r) {
			pbbar.setVisibility(View.GONE);

			Toast.makeText(MainActivity.this, r, Toast.LENGTH_SHORT).show();

		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {

			// Only the code is required; the password box is not used.
			if (userid.trim().equals(""))
				z = "Please enter CODE ";
			else {
				try {

					// The database connection is opened and closed only so that fact is fetched
					// and a failure ends the task early with its message; a null spinner selection
					// also ends here.
					fact = new CLib.getFactory().getdetails(spinfac.getSelectedItem()
							.toString());
					factory = spinfac.getSelectedItem().toString();
					port = fact.port;
					Connection con = connectionClass.CONN(fact.ip, fact.usr, fact.db, fact.pwd);
					if (con != null)
						con.close();

				} catch (Exception ex) {
					isSuccess = false;
					z = ex.getMessage();
					return z;
				}
				String urls = "http://"+fact.ip+":" + port
						+ "/Forgetpwd.aspx?code=" + userid.trim();
				StringBuilder result = new StringBuilder();
				try {

					URL url = new URL(urls);

					// Open connection
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();

					// Set the request type (GET or POST)
					urlConnection.setRequestMethod("GET");

					// Set timeouts
					urlConnection.setConnectTimeout(5000);
					// Both limits are 5000 ms; a timeout throws, and the catch below returns its
					// message.
					urlConnection.setReadTimeout(5000);

					// Get the response code
					int responseCode = urlConnection.getResponseCode();

					if (responseCode == HttpURLConnection.HTTP_OK) {
						// If the response is OK, read the data from the
						// connection
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(
										urlConnection.getInputStream()));
						String line;
						// Lines are joined with no separators between them.
						while ((line = reader.readLine()) != null) {
							result.append(line);
						}
						reader.close();
					} else {
						// Other response codes are only logged
						Log.e("NetworkTask", "Response Code: " + responseCode);
					}

					urlConnection.disconnect();
				} catch (Exception e) {
					// Handle exceptions (e.g., connection errors).
					Log.e("NetworkTask", "Error in fetching data", e);
					return e.getMessage();
				}

				// On a non-200 reply result is still empty here, and webpageresult receives it
				// unchanged.
				CLib FN = new CLib(CLib.context);
				z = FN.webpageresult(result.toString());

			}

			return z;
		}

	}

	/**
	 * Sends the entered code to a registration page and toasts CLib's reading of the reply; no
	 * factory selection is needed.
	 */
	public class Register extends AsyncTask<String, String, String> {
		String z = "";
		Boolean isSuccess = false;
		String vcode, vfname, vname;

		String userid = edtuserid.getText().toString();
		String password = edtpass.getText().toString();

		@Override
		protected void onPreExecute() {
			pbbar.setVisibility(View.VISIBLE);

		}

		@Override
		protected void onPostExecute(String r) {
			pbbar.setVisibility(View.GONE);

			Toast.makeText(MainActivity.this, r, Toast.LENGTH_SHORT).show();

		}

		@Override
		protected String doInBackground(String... params) {

			if (userid.trim().equals(""))
				z = "Please enter User Id ";
			else {
				try {

					String resp = "";
					// Host and port come from the system property sugarfed.register, or a built-in
					// default when it is unset; the code is appended without encoding.
					String url = "http://" + System.getProperty("sugarfed.register", "203.0.113.10:8095") + "/loginvarification.aspx?code="
							+ userid.trim();
					// Create a new HttpClient and GET request
					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(url);

					try {
						HttpResponse response = httpclient.execute(httpget);
						InputStream inputStream = response.getEntity()
								.getContent();
						BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(inputStream));
						String bufferedStrChunk = null;
						while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
							resp += bufferedStrChunk;
						}
						// Releases the client's connections once the reply has been read.
						httpclient.getConnectionManager().shutdown();
						CLib FN = new CLib(CLib.context);
						z = FN.webpageresult(resp);
					} catch (Exception e) {
						e.printStackTrace();
						// A failed request or read returns its message as the toast text.
						z = e.getMessage();
					}

				} catch (Exception ex) {
					isSuccess = false;
					z = ex.getMessage();
				}

			}
			return z;
		}

	}
}
