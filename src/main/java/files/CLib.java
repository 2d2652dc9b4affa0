/*
 * Shared helpers: extracting a bracketed result from page text, a reversible number-per-character
 * text encoding, and a factory-table lookup that returns a facCls record. getFactory.getdetails
 * queries through ConnectionClass, first on the primary connection and then on an alternate one,
 * and copies the first matching row into facCls. The screens then read its button flags, host
 * addresses and branch id.
 */
package files;

import android.content.Context;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CLib {
    /**
     * Static, so each new CLib replaces the context for all callers; the pwd task passes this same
     * field back into the constructor.
     */
    static Context context;
    public CLib(Context c) {
        context = c;
    }

    // Returns the part of the page from the first '[' up to and including the first ']', or "" when it has none
    public String webpageresult(String webcontent) {
        int first = webcontent.indexOf("[");
        int last = webcontent.indexOf("]");
        if (first < 0 || last < first)
            return "";
        return webcontent.substring(first, last + 1);
    }

    /**
     * Writes the length as two digits, then for each character at position i (counting from 0)
     * writes its code plus ((i+1)·length − 50) as a decimal number followed by '-'. For example,
     * "AB" gives "02", then 65 + (2 − 50) = 17, then 66 + (4 − 50) = 20, producing "0217-20-".
     */
    public String Encr(String Source_str) {
        StringBuilder Target_str = new StringBuilder();
        int CCheCase=50;
        try {
            Target_str.append(String.format("%02d",Source_str.length()));
            for (int i = 0; i < Source_str.length(); i++)
            {
                // A char plus an int yields an int, so the shifted value is appended as digits,
                // not as a character.
                Target_str.append(Source_str.charAt(i) + (((i + 1) * Source_str.length()) - CCheCase)).append("-");
            }
        }catch (Exception e){}
        return Target_str.toString();
    }

    //========= for Decrypt=======
    public String decr(String sourceStr)
    {
        String targetStr = "";
        StringBuilder cCH;
        int j = 0;
        try
        {
            // Reads exactly two leading digits as the original length; that length sets the offset
            // for every character.
            int strLN = Integer.parseInt(sourceStr.substring(0,2));
            for (int i = 2; i < sourceStr.length();)
            {
                j++;
                cCH = new StringBuilder();
                do
                {
                    cCH.append( sourceStr.charAt(i));
                    i++;

                } while ( i >= sourceStr.length() || sourceStr.charAt(i) != '-');
                i++;
                // Undoes Encr's shift using the 1-based position j; for "0217-20-", 17 − (1·2 −
                // 50) = 65 and 20 − (2·2 − 50) = 66 give back "AB".
                targetStr += (char) (Integer.parseInt(cCH.toString()) - (((j * strLN) - 50)));
            }
        }
        catch (Exception e){}
        return targetStr;
    }

    public static class getFactory  {

        /**
         * Returns null for an empty name without touching the database; otherwise it tries the
         * primary connection and, if opening it or running the query throws, repeats the query on
         * the alternate connection.
         */
        public facCls getdetails(String factname) {
            facCls fd = null;
            if (factname.equals("")) {
                return null;
            } else {
                Connection con1;
                ConnectionClass fedconnectionClass = new ConnectionClass();
                PreparedStatement stmt;
                ResultSet v;
                try {
                    con1 = fedconnectionClass.CONNFed();
                    stmt = con1.prepareStatement("select * from  fedcane where name=?");
                    stmt.setString(1, factname);
                    v = stmt.executeQuery();
                } catch (Exception e) {
                    try {
                        con1 = fedconnectionClass.CONNFedAlter();
                        stmt = con1.prepareStatement("select * from  fedcane where name=?");
                        stmt.setString(1, factname);
                        v = stmt.executeQuery();
                    } catch (Exception ex) {
                        // If both connections fail, the error is rethrown unchecked, so the
                        // caller's screen setup stops here.
                        throw new RuntimeException(ex);
                    }
                }
                // Try-with-resources closes the connection after the row is read, whether or not
                // the read succeeds.
                try (Connection con = con1) {
                    v.next();
                    // Flag and id columns are fetched as strings and parsed with Integer.parseInt;
                    // a NumberFormatException is not caught by the SQLException handler below and
                    // reaches the caller.
                    fd = new facCls(Integer.parseInt(v.getString("fid")), v.getString("name"), Integer.parseInt(v.getString("But1")), Integer.parseInt(v.getString("But2")), Integer.parseInt(v.getString("But3")), Integer.parseInt(v.getString("But4")),Integer.parseInt(v.getString("But5")), Integer.parseInt(v.getString("But6")), Integer.parseInt(v.getString("But7")), Integer.parseInt(v.getString("But8")),Integer.parseInt(v.getString("But9")),v.getString("ip"),v.getString("usr"),v.getString("pwd"),v.getString("db"),Integer.parseInt(v.getString("But10")),Integer.parseInt(v.getString("But11")),Integer.parseInt(v.getString("But12")),v.getString("ip1"),v.getString("ip2"),v.getString("port"));
                } catch (SQLException e) {
                    // On an SQLException, for example when no row matches the name, fd stays null
                    // and null is returned.
                    e.printStackTrace();
                }
            }
            return fd;

        }

    }



    /**
     * One factory row: branch id, name, button flags But1–But12, hosts ip, ip1 and ip2, port, and
     * database login fields, all copied as-is from the constructor arguments.
     */
    public static class facCls {
        int fid;
        String name;
        int But1;
        int But2;
        int But3;
        int But4;
        int But5;
        int But6;
        int But7;
        int But8;
        int But9;
        String ip;
        String usr;
        String pwd;
        String db;
        int But10;
        int But11;
        int But12;
        String ip2;
        String ip1;
        String port;

        public facCls(int fid, String name, int But1, int But2, int But3, int But4, int But5, int But6, int But7, int But8, int But9, String ip, String usr, String pwd, String db, int But10, int But11, int But12, String ip1, String ip2, String port) {
            this.fid = fid;
            this.name = name;
            this.But1 = But1;
            this.But2 = But2;
            this.But3 = But3;
            this.But4 = But4;
            this.But5 = But5;
            this.But6 = But6;
            this.But7 = But7;
            this.But8 = But8;
            this.But9 = But9;
            this.ip = ip;
            this.usr = usr;
            this.pwd = pwd;
            this.db = db;
            this.But10=But10;
            this.But11=But11;
            this.But12=But12;
            this.ip2=ip2;
            this.ip1=ip1;
            this.port=port;
        }
    }

}
