/*
 * Builds an HTML page from the asset named by the URI extra and shows it in a WebView, titled with
 * the scientific-name extra. The asset is read line by line into `html`, and then the page kind is
 * chosen by its exact asset name. On the about page, lines starting with `%7` or `%c` are blanked
 * according to two flags on the application object. The test page appends a report that checks the
 * data assets against expected counts. The about, directions and credits pages are then filled in
 * from `stats.txt`: about and directions get placeholder values, and credits gets table rows.
 */
package com.eldelix.newmexicowildflowers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class DisplayWebpageActivity extends Activity {

    WebView browser;
    /**
     * The Nth token is replaced by the trimmed first tab-separated field of line N of `stats.txt`,
     * so these 13 tokens use its first 13 lines.
     */
    private final String[] insertStr = { "%0","%1","%2","%3","%4","%5","%6","%7","%8","%9","%a","%b","%c" };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.OptOutEdgeToEdgeEnforcement);
        setContentView(R.layout.activity_display_webpage);
        BufferedReader reader2 = null;
        // If the asset can't be opened, the page shows just this text.
        String html = "None";
        BufferedReader reader1 = null;
        ArrayList<String> contentLines = new ArrayList<String>();

        Context context = getApplicationContext();
        Intent intent = getIntent();
        Boolean noCactus = ((MyApplication) this.getApplication()).getNoCactus();
        Boolean noSeaweed = ((MyApplication)  this.getApplication()).getNoSeaweed();

        String extraFromIntent = intent.getStringExtra("com.eldelix.newmexicowildflowers.SCIENTIFICNAME");
                // Shows the hybrid marker as a separate lowercase x, e.g. "Genus Xname" becomes
                // "Genus x name".
                extraFromIntent = extraFromIntent.replace(" X" ," x ");
        setTitle(extraFromIntent);
        String theURI = intent.getStringExtra("com.eldelix.newmexicowildflowers.URI");
        // Any other asset name is shown as read, with no substitutions.
        Boolean getAbout = theURI.equals("about.html")? true : false;
        Boolean getCredits = theURI.equals("credits.html")? true : false;
        Boolean getDirections = theURI.equals("generalInstructions.html")? true : false;
        Boolean getTest = theURI.equals("test.html")? true:false;
        try{
            InputStream labeledText = context.getAssets().open( theURI);
            reader1 = new BufferedReader(new InputStreamReader(labeledText));
            String line = reader1.readLine();
            while(line != null ){
                // A blanked line is kept as an empty string rather than dropped, so the joined
                // page still has one entry per source line.
                if (getAbout && noCactus && line.startsWith("%7"))
                    line = "";
                if (getAbout && noSeaweed && line.startsWith("%c"))
                    line = "";
                contentLines.add(line);
                line = reader1.readLine();
            }
            html = TextUtils.join("\n", contentLines);
// =================================================================================
// This section is for test (testing all the data files in the /assets/data directory)
            if (getTest){
                html += "Checking contents of data<br>";
                Context otherContext = null;
                try {
                    // On failure this returns before the WebView is loaded, so the page stays
                    // empty; the finally block below still closes reader1.
                    otherContext = createPackageContext("com.eldelix.newmexicowildflowers",0);
                }catch (Exception e){
                    Log.d("thing2", "Failed at createPackageContext");
                    return;
                }
                AssetManager assetManager = otherContext.getAssets();
                InputStream data = null;
                BufferedReader dataReader = null;
                int fileCount=0;
                int countBad=0;

                try {
                    // Each line of `test1.txt` is expected as "name:lines:chars"; only the text
                    // before the first colon names the file under `data/`.
                    data = assetManager.open("test1.txt");
                    dataReader = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
                    String lineRead = dataReader.readLine();
                    while (lineRead != null ) {
                        int countLines = 0;
                        int countChars = 0;
                        String aFileName = lineRead.split(":")[0];
                        String inputFile = "empty";
                        try {
                            inputFile = "data/" + aFileName;
                            InputStream data2 = assetManager.open(inputFile);
                            BufferedReader reader3 = new BufferedReader(new InputStreamReader(data2, StandardCharsets.UTF_8));
                            String lineRead2 = reader3.readLine();
                            while (lineRead2 != null ) {
                                countLines++;
                                // Line lengths exclude line terminators, so the character total
                                // counts only the text on each line.
                                countChars += lineRead2.length();
                                lineRead2 = reader3.readLine();
                            }
                            // The record is rebuilt in the same form and compared as a string,
                            // e.g. a file "a.txt" with lines of 3 and 4 characters gives
                            // "a.txt:2:7"; on a mismatch the computed record is shown before the
                            // expected line.
                            String countedRecord = aFileName + ":" +  countLines + ":" + countChars;
                            if (!countedRecord.equals(lineRead)){
                                html += aFileName + ":" +  countLines + ":" + countChars  + " " +lineRead + "<br>";
                                countBad++;
                            }
                            data2.close();
                            // Only files that were read through are counted, so unreadable files
                            // are left out of the final "Checked" total.
                            fileCount++;

                        } catch (IOException ex) {
                            // A file that fails to open or read is reported and counted as bad.
                            Log.d("testIO", "Error reading  " + inputFile);
                            html += aFileName + " can not be read " + lineRead + "<br>";
                            countBad++;
                        }
                        // Scanning stops once 41 bad files have been reported.
                        if (countBad > 40){
                            break;
                        }
                        lineRead = dataReader.readLine();
                    }
                    data.close();
                } catch (IOException ex) {
                    Log.d("testIO2", "Error reading  test1.txt");
                }
                html += "Checked " + fileCount + " files</body></html>";

            }
//==================================================================================
//==================================================================================
            if (getAbout || getDirections || getCredits) {
                // Replaces `%Q` on the about and directions pages.
                String homeLocation = ((MyApplication) this.getApplication()).getHomeLocation();
                String line2;

                try {
                    InputStream inputStream2 = context.getAssets().open("stats.txt");
                    reader2 = new BufferedReader(new InputStreamReader(inputStream2));
                    if (getAbout || getDirections) {
                        for (String text : insertStr){
                            // Only the first field before a tab is used, e.g. "123\tnote" inserts
                            // "123".
                            html = html.replace(text, reader2.readLine().split("\t")[0].trim());
                        }
                        html = html.replace("%Q", homeLocation);
                    }
                    // Credits reads `stats.txt` from its start, skips to the line that is exactly
                    // "Credits", and turns each later line with exactly two tab-separated fields
                    // into a table row; other lines are skipped.
                    if (getCredits) {
                        ArrayList<String> contentLines2 = new ArrayList<String>();
                        line2 = reader2.readLine();
                        while (!line2.equals("Credits")){
                            line2 = reader2.readLine();
                        }
                            line2 = reader2.readLine();
                        while(line2 != null ){
                            String[] lineParts = line2.split("\t");
                            if (lineParts.length == 2)
                                contentLines2.add("<tr><td>" + lineParts[0] + "</td><td>" + lineParts[1] + "</td></tr>\n");
                            line2 = reader2.readLine();
                        }
                        // The table and page are closed after the rows, appended to the asset's
                        // own HTML.
                        contentLines2.add("</table>");
                        contentLines2.add("<hr>");
                        contentLines2.add("</body></html>");
                        html += TextUtils.join("\n", contentLines2);
                    }
                } catch (IOException e) {
                    Log.d("tag", "io exception reading from stats.txt");
                } finally {
                    // Closed in finally so the stats reader is released whether reading succeeded
                    // or threw.
                    if (reader2 != null) {
                        try {
                            reader2.close();
                        } catch (IOException e) {
                            Log.d("tag", "io exception closing stats.txt");
                        }
                    }
                }
            }

        } catch (IOException e){
            Log.d("tag", "io exception reading from theURI");
        } finally {
            if (reader1!= null){
                try {
                    reader1.close();
                } catch (IOException e) {
                    Log.d("tag", "io exception closing theURI");
                }
            }
        }

        // show the assembled page in the webview
        browser=findViewById(R.id.webView);
        // The asset base URL lets relative references in the HTML resolve against the app's
        // assets.
        browser.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
        browser.getSettings().setBuiltInZoomControls(true);

    }

}
