/*
 * Shows one record's screen: it takes a code, a name, a factory name and a port from the launching
 * Intent, looks up that factory's row through CLib.getFactory, and uses it both to enable or
 * disable ten buttons and to supply the host address and branch id. Most buttons open
 * yardposition, passing a page address built from the host, the port and the code currently in the
 * code field as the "vcode" extra. The password button instead runs the pwd background task, which
 * fetches a page over HTTP and shows the bracketed part of the reply as a toast. The factory
 * lookup runs synchronously inside onCreate, so the screen waits for the database query before it
 * is built.
 */
package files;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

     //----###############Main Menu###############-----
     public class AddProducts extends Activity {
         /**
          * Hidden in onCreate and shown only while a pwd task is running; onPreExecute and
          * onPostExecute toggle it on the UI thread.
          */
         ProgressBar pbbar;
         /**
          * ip is the host in every plain-http page address and in the password request; ip2 is
          * copied from the factory record in onCreate.
          */
         public String ip,ip2;
         /**
          * Branch id from the factory record, sent as BranchId in the addresses built by the
          * survey-detail and bond buttons.
          */
         public int fid;
         TextView receive, recname, recfname;

         /**
          * Set only by setbutton; onCreate stores its own lookup in a local variable of the same
          * name, so this field stays null until setbutton runs.
          */
         public CLib.facCls fact;
         Button btnyard, btnfdetail, btnsurvey, btnloan, btnweigh, btnweighall, btnsurveydetail, btnpwd, btnslip, btnbond;
         /**
          * Factory name from the Intent, used as the key for the factory table lookups in onCreate
          * and setbutton.
          */
         String factory = "";
         /**
          * Port from the Intent, used in the plain-http page addresses; the pwd task uses its own
          * fixed port instead.
          */
         public String port;

         CLib clib;

         @Override
         protected void onCreate(Bundle si) {
              super.onCreate(si);
              setContentView(R.layout.fdetail);

              receive = findViewById(R.id.tvcode);
              recname = findViewById(R.id.tvname);
              pbbar = findViewById(R.id.pbbar);
              pbbar.setVisibility(View.GONE);

              // An empty name makes getdetails return null before any database access, and the
              // result is discarded.
              new CLib.getFactory().getdetails("");
              receive.setText(getIntent().getStringExtra("vcode"));
              recname.setText(getIntent().getStringExtra("vname"));
              factory = getIntent().getStringExtra("factory");
              port = getIntent().getStringExtra("port");

              // A second, separate lookup by the real factory name; setbutton repeats the same
              // query, so opening the screen queries the table twice.
              CLib.facCls fact = new CLib.getFactory().getdetails(factory);
              ip = fact.ip;
              ip2= fact.ip2;
              fid= fact.fid;

              btnyard = findViewById(R.id.btnyard);
              btnfdetail = findViewById(R.id.btnfdetail);
              btnsurvey=findViewById(R.id.btnsurvey);
              btnloan= findViewById(R.id.btnloan);
              btnweigh= findViewById(R.id.btnweigh);
              btnweighall = findViewById(R.id.btnweighall);
              btnsurveydetail = findViewById(R.id.btnsurveydetail);
              btnslip = findViewById(R.id.btnslip);
              btnpwd= findViewById(R.id.btnpwd);
              btnbond = findViewById(R.id.btnbond);

              // Must come after every findViewById above, because setbutton calls setEnabled on
              // all ten buttons.
              setbutton(factory);

              buttonWidth(btnyard);
              btnyard.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View arg0) {
                        Intent j = new Intent(AddProducts.this, yardposition.class);
                        j.putExtra("vcode", "http://"+ip+":"+port+"/newyard.aspx");
                        startActivity(j);
                   }

              });
              buttonWidth(btnfdetail);
              btnfdetail.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View arg0) {
                        Intent j = new Intent(AddProducts.this, yardposition.class);
                        // The code is read from the view at click time, so each click uses
                        // whatever text the field holds at that moment, not the value captured in
                        // onCreate.
                        String code=((TextView) findViewById(R.id.tvcode)).getText().toString();
                        j.putExtra("vcode", "http://"+ip+":"+port+"/finq.aspx?code="+code);
                        startActivity(j);
                   }

              });
              buttonWidth(btnsurvey);
              btnsurvey.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View arg0) {
                        Intent j = new Intent(AddProducts.this, yardposition.class);
                        String code=((TextView) findViewById(R.id.tvcode)).getText().toString();
                        j.putExtra("vcode", "http://"+ip+":"+port+"/surveysum.aspx?code="+code);
                        startActivity(j);
                   }

              });
              buttonWidth(btnslip);
              btnslip.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View arg0) {
                        Intent j = new Intent(AddProducts.this, yardposition.class);
                        String code=((TextView) findViewById(R.id.tvcode)).getText().toString();
                        j.putExtra("vcode", "http://"+ip+":"+port+"/slipdetail.aspx?code="+code);
                        startActivity(j);
                   }

              });
              buttonWidth(btnloan);
              btnloan.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View arg0) {
                        Intent j = new Intent(AddProducts.this, yardposition.class);
                        String code=((TextView) findViewById(R.id.tvcode)).getText().toString();
                        j.putExtra("vcode", "http://"+ip+":"+port+"/loan.aspx?code="+code);
                        startActivity(j);
                   }

              });
              buttonWidth(btnweigh);
              btnweigh.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View arg0) {
                        Intent j = new Intent(AddProducts.this, yardposition.class);
                        String code=((TextView) findViewById(R.id.tvcode)).getText().toString();
                        j.putExtra("vcode", "http://"+ip+":"+port+"/weigh.aspx?code="+code);
                        startActivity(j);
                   }

              });
              buttonWidth(btnweighall);
              btnweighall.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View arg0) {
                        Intent j = new Intent(AddProducts.this, yardposition.class);
                        String code=((TextView) findViewById(R.id.tvcode)).getText().toString();
                        j.putExtra("vcode", "http://"+ip+":"+port+"/weighall.aspx?code="+code);
                        startActivity(j);
                   }

              });
              buttonWidth(btnpwd);
              btnpwd.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View arg0) {
                       // A new task is created on every click because an AsyncTask instance can be
                       // executed only once.
                       Log.i("btnpwd","in on set listener");
                       pwd Pwd = new pwd();
                       Pwd.execute();
                   }

              });
              buttonWidth(btnsurveydetail);
              btnsurveydetail.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View arg0) {
                        Intent j = new Intent(AddProducts.this, yardposition.class);
                        String code=((TextView) findViewById(R.id.tvcode)).getText().toString();
                        // Opens the external portal with the branch id and the current code;
                        // PageNo 2 selects the page this button shows, while the bond button below
                        // sends PageNo 1.
                        j.putExtra("vcode", "https://portal.example/Authentication/AutoLoginFarmer?BranchId="+fid+"&FarmerID="+code+"&PageNo=2");
                        startActivity(j);
                   }

              });
              buttonWidth(btnbond);
              btnbond.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View arg0) {
                        Intent j = new Intent(AddProducts.this, yardposition.class);
                        String code=((TextView) findViewById(R.id.tvcode)).getText().toString();
                        j.putExtra("vcode", "https://portal.example/Authentication/AutoLoginFarmer?BranchId="+fid+"&FarmerID="+code+"&PageNo=1");
                        startActivity(j);
                   }

              });
         }

         /**
          * Makes the given button a square whose side is 26% of the display width, cast to int
          * (truncated toward zero). For example, on a 1080-pixel-wide screen 0.26 × 1080 = 280.8,
          * giving a 280 × 280 button.
          */
         private void buttonWidth(Button mbtn) {
              DisplayMetrics displayMetrics = new DisplayMetrics();
              getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
              final int screenWidth = displayMetrics.widthPixels;
              final int buttonWidth = (int) (0.26 * screenWidth); // Making button 26% of screenWidth
              final int buttonHeight = (int) (0.26 * screenWidth); // Making button 26% of screenWidth
              // The cast assumes the button sits directly in a LinearLayout; any other parent type
              // makes it throw ClassCastException.
              LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                      mbtn.getLayoutParams();
              layoutParams.width = buttonWidth;
              layoutParams.height = buttonHeight;
              mbtn.setLayoutParams(layoutParams);
         }

         /**
          * Loads the factory row again and stores it in the fact field, then enables each button
          * whose flag column equals 1 and disables it for any other value. The buttons map in this
          * order: But1 yard, But2 detail, But3 survey, But4 slip, But5 loan, But6 weigh, But7
          * weigh-all, But8 survey detail, But9 password, But10 bond.
          */
         private void setbutton(String factory) {
              fact = new CLib.getFactory().getdetails(factory);
              if (fact.But1 == 1) {
                   btnyard.setEnabled(true);
              } else {
                   btnyard.setEnabled(false);
              }
              if (fact.But2 == 1) {
                   btnfdetail.setEnabled(true);
              } else {
                   btnfdetail.setEnabled(false);
              }
              if (fact.But3 == 1) {
                   btnsurvey.setEnabled(true);
              } else {
                   btnsurvey.setEnabled(false);
              }
              if (fact.But4 == 1) {
                   btnslip.setEnabled(true);
              } else {
                   btnslip.setEnabled(false);
              }
              if (fact.But5 == 1) {
                   btnloan.setEnabled(true);
              } else {
                   btnloan.setEnabled(false);
              }
              if (fact.But6 == 1) {
                   btnweigh.setEnabled(true);
              } else {
                   btnweigh.setEnabled(false);
              }
              if (fact.But7 == 1) {
                   btnweighall.setEnabled(true);
              } else {
                   btnweighall.setEnabled(false);
              }
              if (fact.But8 == 1) {
                   btnsurveydetail.setEnabled(true);
              } else {
                   btnsurveydetail.setEnabled(false);
              }
              if (fact.But9 == 1) {
                   btnpwd.setEnabled(true);
              } else {
                   btnpwd.setEnabled(false);
              }
              if (fact.But10 == 1) {
                   btnbond.setEnabled(true);
              } else {
                   btnbond.setEnabled(false);
              }
         }


         /**
          * Background task for the password button. The request and reply parsing run in
          * doInBackground, and the returned string is shown as a toast in onPostExecute. The
          * progress bar is visible from onPreExecute until the result arrives.
          */
         public class pwd extends AsyncTask<String, String, String> {
              String z = "";
              Boolean isSuccess = false;
              /**
               * This field initializer runs when the task is constructed in the click handler, on
               * the UI thread, so the view is read there and not on the background thread.
               */
              String code=((TextView) findViewById(R.id.tvcode)).getText().toString();
              @Override
              protected void onPreExecute() {
                   Log.i("on pre execute","pbbar visible");
                   pbbar.setVisibility(View.VISIBLE);
                   Log.i("on pre execute","pbbar visible done");
              }
              @Override
              protected void onPostExecute(String r) {
                   pbbar.setVisibility(View.GONE);
                   // Shows either the bracketed text extracted from the reply or an exception
                   // message, whichever doInBackground returned.
                   Toast.makeText(AddProducts.this,r,Toast.LENGTH_SHORT).show();

              }

              @Override
              protected String doInBackground(String... params) {
                   try {
                        // Uses port 8096 directly instead of the port field taken from the Intent.
                        String url1 = "http://"+ip+":8096/pwd.aspx?code="+code;
                        String result = "";
                        DefaultHttpClient httpClient = new DefaultHttpClient();
                        HttpGet httpGet = new HttpGet(url1);
                        try {
                             HttpResponse httpResponse = httpClient.execute(httpGet);
                             InputStream inputStream = httpResponse.getEntity().getContent();
                             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                             String line = "";
                             // Lines are joined with no separator, so the reply becomes one string
                             // before the bracket search.
                             while ((line = bufferedReader.readLine()) != null)
                                  result = result + line;
                             httpClient.getConnectionManager().shutdown();
                             CLib FN=new CLib(CLib.context);
                             // Keeps only the text from the first '[' to the first ']'; if the
                             // reply has no such pair, the toast is empty.
                             z = FN.webpageresult(result);

                        }  catch (Exception e) {
                             e.printStackTrace();
                             // Any failure of the request or the read turns the exception's
                             // message into the task result shown in the toast.
                             z = e.getMessage();
                        }
                        return  z;
                   } catch (Exception ex){
                        isSuccess = false;
                        z = ex.getMessage();
                   }
                   return z;

              }
         }
    }
