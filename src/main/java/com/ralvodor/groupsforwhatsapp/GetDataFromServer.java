/*
 * Shows a scrollable list of group titles fetched as JSON from a category endpoint, with a banner
 * ad, an interstitial ad and a detail dialog for each row. onCreate wires the views, ads and
 * listeners, then starts GroupLoadTask if a network is reported. The task's fetchGroups runs off
 * the main thread and picks its URL from MainActivity.selectedPosition. populateGroups then
 * appends each row to four parallel lists and notifies GroupAdapter. Tapping a row opens a dialog
 * whose join button may show the interstitial before opening the invite link, and whose share
 * button sends a text message.
 */
package com.ralvodor.groupsforwhatsapp;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import unnamed.RecyclerItemClickListener;

/**
 * Row data lives in parallel lists read by adapter position; the adapter, the tap dialog and
 * populateGroups all use the same index, so each row must add exactly one entry to each list.
 */
public class GetDataFromServer extends AppCompatActivity {
    private AdView adView;
    RecyclerView recyclerView;
    /**
     * Its size is what getItemCount reports, so it alone decides how many rows the RecyclerView
     * shows.
     */
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> groupIds = new ArrayList<String>();
    ArrayList<String> languages = new ArrayList<String>();
    /**
     * Filled from each row's "price" field; the dialog strips the invite prefix for icon URLs and
     * appends the value to the join and share links.
     */
    ArrayList<String> inviteCodes = new ArrayList<String>();
    Button retryButton;
    InterstitialAd interstitialAd;
    /**
     * Set on every row tap and read later by the join and share listeners, so those listeners act
     * on the most recently tapped row.
     */
    String selectedCode="";
    public String encodedValue = "OkKYdKDg3h/I3fgwOxotaF/6uMo=";
    ProgressBar progressBar;

    /**
     * Builds a new InterstitialAd each call and replaces the field; the join button checks
     * isLoaded on whichever instance the field holds at click time.
     */
    public void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ads));
        // The request registers a test device id, so that device receives test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("CFB90DE1DF59420CC854191C756C4425")
                .build();
        interstitialAd.loadAd(adRequest);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Pauses the banner before the superclass pause; onResume resumes it after the superclass
     * resume, mirroring the lifecycle order.
     */
    @Override
    public void onPause() {
        if (adView!= null) {
            adView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView!= null) {
            adView.resume();
        }
    }
    /**
     * Releases the banner and dismisses the shared progress dialog before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (adView!= null) {
            adView.destroy();
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Takes a View, the form a layout android:onClick handler needs; it runs the same
     * check-then-load step as the retry button and the end of onCreate.
     */
    public void loadint(View view){
        if (isNetworkAvailable()) {
            findViewById(R.id.noInternetLay).setVisibility(View.GONE);
            // populateGroups appends without clearing, so every extra call adds its rows after
            // those already in the lists.
            new GroupLoadTask().execute(new Void[0]);
        } else {
            findViewById(R.id.noInternetLay).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Static, so the flag is shared by all instances; when it is false the scroll listener skips
     * all of its threshold bookkeeping.
     */
    public static boolean loadMoreEnabled=true;
    GroupAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * One dialog reused for each one-second "Loading ads" display, both on a join tap and after an
     * interstitial closes.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_vp_list);
        loadInterstitial();
        progressDialog = new ProgressDialog(this);
        retryButton=(Button) findViewById(R.id.retry_btn_1);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    findViewById(R.id.noInternetLay).setVisibility(View.GONE);
                    new GroupLoadTask().execute(new Void[0]);
                } else {
                    findViewById(R.id.noInternetLay).setVisibility(View.VISIBLE);
                }
            }
        });

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        recyclerView.setHasFixedSize(true);
        // Kept in a field because the scroll listener asks it for the first and last visible
        // positions.
        layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
         adapter = new GroupAdapter();
        // Replaces the initializer lists before the adapter is attached; languages keeps its
        // initializer instance.
        titles = new ArrayList<String>();
        groupIds = new ArrayList<String>();
        inviteCodes = new ArrayList<String>();

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                super.onScrolled(v, dx, dy);
                // Counts child views currently laid out, not the number of data rows.
                visibleItemCount = v.getChildCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (loadMoreEnabled) {
                    if (loading) {
                        // loading starts true with previousTotal 0, so the first scroll that shows
                        // any position above 0 clears it and records that position as the new high
                        // mark.
                        if (lastVisibleItem > previousTotal) {
                            loading = false;
                            previousTotal = lastVisibleItem;
                        }
                    }

                    // Near the end of the list: only counts the event, no further data is loaded
                    if (!loading && (lastVisibleItem - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        // Example: first=0, last=7, 8 children: 7-8 = -1 <= 0+5, so the event
                        // counts and loading is set; no further count happens until a scroll shows
                        // a last position above 7.
                        Log.i("Yaeye!", "end called");
                        // Bumps a static counter kept in MainActivity.
                        MainActivity.pendingAdFlag++;
                        loading = true;
                    }
                }
            }

        });


        /*Item Click Implementation*/
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // A new dialog is built for each tap; the views below are looked up in its custom
                // layout after it is shown.
                MaterialDialog dialog = new MaterialDialog.Builder(GetDataFromServer.this)
                        .theme(Theme.LIGHT)
                        .customView(R.layout.item_view_group, false)
                        .build();

                // Clears the window background so only the custom layout draws the dialog's
                // backdrop.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();
                TextView title = (TextView) dialog.getCustomView().findViewById(R.id.title);
                TextView sub_title = (TextView) dialog.getCustomView().findViewById(R.id.sub_title);
                TextView sub_lug = (TextView) dialog.getCustomView().findViewById(R.id.sub_lug);
                Button joint_btn = (Button) dialog.getCustomView().findViewById(R.id.joint_btn);
                Button share_btn = (Button) dialog.getCustomView().findViewById(R.id.share_btn);
                // position indexes every parallel list, so it must be below titles.size().
                title.setText(titles.get(position));

                sub_lug.setText(languageName(languages.get(position)));
                // The label comes from MainActivity's static arrays; any exception, such as
                // selectedPosition outside categoryNames, is swallowed and sub_title keeps its
                // layout text.
                try {
                    sub_title.setText("(" + MainActivity.categoryNames[MainActivity.selectedPosition] + ")");
                }catch (Exception e){
                    
                }
                //image Load Code Here
                final AppCompatImageView imageView = (AppCompatImageView) dialog.getCustomView().findViewById(R.id.image);
                CircleImageView profileImage=(CircleImageView) dialog.getCustomView().findViewById(R.id.profile_image);
                selectedCode = inviteCodes.get(position);
                // A stored full link ending in /AbC and a bare code AbC both give AbC, so the icon
                // URL is the same either way.
                String modifiedCode = selectedCode.replace("https://chat.whatsapp.com/invite/","");
                Log.w("msg","https://chat.whatsapp.com/invite/icon/"+modifiedCode);


    // The same icon is loaded twice: blurred into the background image and unblurred into the
    // circular profile image.
    Picasso
        .with(GetDataFromServer.this)
        .load("https://chat.whatsapp.com/invite/icon/"+modifiedCode)
                        .transform(new BlurTransformation(GetDataFromServer.this))
                        .into(imageView);
    Picasso
            .with(GetDataFromServer.this)
            .load("https://chat.whatsapp.com/invite/icon/"+modifiedCode)
            .into(profileImage);
                // Both button listeners are attached only inside this check; with no code, neither
                // button gets a handler.
                if(!selectedCode.equals("")){
                    joint_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Shows the shared dialog, which the timer below closes after 1000 ms.
                            progressDialog.setTitle("Loading ads...");
                            progressDialog.setMessage("Please wait.");
                            progressDialog.setIndeterminate(true);

                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // Timer runs its task once, on its own background thread, after the
                            // delay.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                }
                            }, 1000);


                            // Built when the button is clicked, from selectedCode as it is at that
                            // moment.
                            final String url = "https://chat.whatsapp.com/invite/" + selectedCode;
                            // With an ad ready, the link opens only from onAdClosed, so the ad
                            // comes first; otherwise the link opens straight away.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        progressDialog.setTitle("Loading ads...");
                                        progressDialog.setMessage("Please wait.");
                                        progressDialog.setIndeterminate(true);

                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                        new Timer().schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                            }
                                        }, 1000);
                                        // Replaces the shown ad with a freshly requested one so a
                                        // later join can show another.
                                        loadInterstitial();
                                        try {
                                            // An explicit ACTION_MAIN intent aimed at one browser
                                            // component by its flattened name; if that component
                                            // is absent startActivity throws and the catch falls
                                            // back to ACTION_VIEW, which lets the system choose a
                                            // handler.
                                            Intent intent = new Intent(Intent.ACTION_MAIN);
                                            intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            intent.setData(Uri.parse(url));
                                            GetDataFromServer.this.startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            // Chrome is not installed
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            GetDataFromServer.this.startActivity(intent);
                                        }
                                    }
                                });
                                // Shown only after the listener is set, so closing this ad
                                // triggers onAdClosed.
                                interstitialAd.show();
                            } else {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setData(Uri.parse(url));
                                    GetDataFromServer.this.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // Chrome is not installed
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    GetDataFromServer.this.startActivity(intent);
                                }
                            }


                        }
                    });
                                share_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // getPackageName puts this app's own id into the store
                                        // link appended to the message.
                                        String string = titles.get(position)+"\njoin now - https://chat.whatsapp.com/invite/" + selectedCode+"\n\nVisit for more other groups\nhttps://play.google.com/store/apps/details?id="+getPackageName();

                                        try {
                                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                            sharingIntent.setType("text/plain");
                                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                                            sharingIntent.putExtra(Intent.EXTRA_TEXT, string);
                                            // Wrapped in a chooser; any exception from starting it
                                            // is swallowed, leaving the dialog open.
                                            startActivity(Intent.createChooser(sharingIntent, "choose one"));
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                }

            }


            // Long presses are accepted but do nothing.
            @Override
            public void onLongItemClick(View v, int pos) {
            }
        }));
        // Initial load; on no network only the retry layout shows and nothing is fetched until
        // retry.
        if (isNetworkAvailable()) {
            findViewById(R.id.noInternetLay).setVisibility(View.GONE);
            new GroupLoadTask().execute(new Void[0]);
        } else {
            findViewById(R.id.noInternetLay).setVisibility(View.VISIBLE);
        }

    }
    /**
     * True whenever any active network is reported, without checking isConnected, so the fetch can
     * still fail; populateGroups handles that case.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    /**
     * Compares the code against seven two-letter codes in turn; any other value maps to English,
     * and since populateGroups stores "en" for every row the dialog shows English.
     */
    public String languageName(String code){
        return code.equals("en")?"English":code.equals("de")?"german":code.equals("hi")?"hindi":
                code.equals("es")?"spanish":
                code.equals("tr")?"turkish":
                        code.equals("pt")?"portuguese":
                                code.equals("ms")?"malay":"English";
    }
    /**
     * Raw adapter type; onBindViewHolder casts to GroupViewHolder, which holds because
     * inflateViewHolder is the only place holders are made.
     */
    public class GroupAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindTitle((GroupViewHolder) holder, position);
        }

        public GroupViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so the parent supplies layout params while the RecyclerView
            // adds the view itself.
            View v = LayoutInflater.from(GetDataFromServer.this.getBaseContext()).inflate(R.layout.item_list_2, parent, false);
            return new GroupViewHolder(v);
        }

        public void bindTitle(final GroupViewHolder holder, int position) {
            String title = titles.get(position);
            holder.titleView.setText(title);
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        /**
         * Caches the title TextView so binding skips a findViewById per row.
         */
        public class GroupViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public GroupViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.txt_vp_item_list);
            }
        }
    }

    /**
     * Raw AsyncTask: doInBackground runs on a worker thread, onPreExecute and onPostExecute on the
     * main thread, and the casts rely on fetchGroups returning a JSONArray or null.
     */
    public class GroupLoadTask extends AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the fetch starts; populateGroups hides it whatever the result.
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Positions 1 to 20 each have a branch, some sharing a file (11, 15 and 18 all give
         * Social.php); any other value, such as 0, falls through to the all list.
         */
        public String getCategoryUrl(int ca){
            /*All Categories List*/
         if (ca==1)
             return "http://groups-data.example/linkss/all.php";
         else if (ca==2)
             return "http://groups-data.example/linkss/business.php";
        else if (ca==3)
             return "http://groups-data.example/linkss/buys.php";
        else if (ca==4)
             return "http://groups-data.example/linkss/Communi.php";
        else if (ca==5)
             return "http://groups-data.example/linkss/Fanc.php";
        else if (ca==6)
             return "http://groups-data.example/linkss/Foodd.php";
        else if (ca==7)
             return "http://groups-data.example/linkss/Funny.php";
        else if (ca==8)
             return "http://groups-data.example/linkss/Games.php";
        else if (ca==9)
             return "http://groups-data.example/linkss/Health.php";
        else if (ca==10)
             return "http://groups-data.example/linkss/News.php";
        else if (ca==11)
             return "http://groups-data.example/linkss/Social.php";
        else if (ca==12)
             return "http://groups-data.example/linkss/ysub.php";
        else if (ca==13)
             return "http://groups-data.example/linkss/Edu.php";
        else if (ca==14)
             return "http://groups-data.example/linkss/Tech.php";
        else if (ca==15)
             return "http://groups-data.example/linkss/Social.php";
        else if (ca==16)
             return "http://groups-data.example/linkss/Spiritual.php";
        else if (ca==17)
             return "http://groups-data.example/linkss/Sports.php";
        else if (ca==18)
             return "http://groups-data.example/linkss/Social.php";
        else if (ca==19)
             return "http://groups-data.example/linkss/News.php";
        else if (ca==20)
             return "http://groups-data.example/linkss/all.php";
        else
             return "http://groups-data.example/linkss/all.php";

     }
        @Override
        protected Object doInBackground(Object[] params) {
            // Callers pass new Void[0] as the varargs array itself, so its runtime type is Void[]
            // and the cast holds; fetchGroups never reads the values.
            return fetchGroups((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            populateGroups((JSONArray) o);
        }

        protected JSONArray fetchGroups(Void... params) {
            BufferedReader bufferedReader=null;
            URL url;
            URLConnection urlConnection;

                // Reads the static category position when the task runs on the worker thread, not
                // when it was created.
                String  Url=getCategoryUrl(MainActivity.selectedPosition);

            Log.w("msg",""+Url);
            try{
                url=new URL(Url);
                Log.w("msg",""+url);

                urlConnection=url.openConnection();
                // Lines are joined with no separator, which keeps JSON valid since newlines are
                // only whitespace: "[{..},\n{..}]" becomes "[{..},{..}]".
                bufferedReader=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuffer json=new StringBuffer();
                String tmp="";
                while ((tmp=bufferedReader.readLine())!=null){
                    json.append(tmp);
                }
                // The body must be a top-level JSON array; an object or malformed text throws
                // JSONException and reaches the catch.
                return new JSONArray(json.toString());
            }catch (Exception e){
              // Any failure, whether network, URL or parse, yields null, which populateGroups
              // treats the same as an empty result.
              return null;
            }finally {
                // The reader is non-null only once the input stream opened, so close runs only for
                // a stream that exists.
                if(bufferedReader!=null)
                    try{
                        bufferedReader.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
            }
        }

        /**
         * Runs on the main thread, so touching the views and lists here is done from the UI
         * thread.
         */
        protected void populateGroups(JSONArray jsonArray) {
            Log.w("msg",""+jsonArray);
            progressBar.setVisibility(View.GONE);
            // Null and an empty array both show the no-internet layout, so an empty category looks
            // the same as a failed fetch.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i=0; i < jsonArray.length(); i++){
                    try {
                        // Each element is reparsed from its string form; get throws JSONException
                        // for a missing key, caught per element so the loop goes on to the next
                        // one.
                        JSONObject temp = new JSONObject(jsonArray.get(i).toString());
                        // Concatenating with "" turns any JSON value, number or string, into its
                        // string form.
                        titles.add(""+temp.get("title"));
                        groupIds.add(""+temp.get("id"));
                        languages.add("en");
                        inviteCodes.add(""+temp.get("price"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Reports a single insertion at the last index: 12 rows added to an empty list
                // notify position 11.
                adapter.notifyItemInserted(titles.size()-1);

            }else{
                findViewById(R.id.noInternetLay).setVisibility(View.VISIBLE);
            }

        }



    }
    /**
     * Scroll state written by the listener on each scroll event and read only there.
     */
    int visibleItemCount,lastVisibleItem, firstVisibleItem;
    /**
     * Highest last-visible position recorded when loading was last cleared; a later scroll must
     * pass it to clear loading again.
     */
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * Slack added to the first visible position in the near-end test; a larger value makes the
     * count trigger earlier.
     */
    private int visibleThreshold=5;


}
