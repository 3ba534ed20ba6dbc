package com.ralvodor.groupsforwhatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainActivity extends AppCompatActivity {
    /* categoryNames[i] names the page that GetDataFromServer.GroupLoadTask.getCategoryUrl(i) asks for */
    public static String[] categoryNames = {"New", "All", "Business", "Buy & Sell", "Community", "Fancy", "Food",
            "Funny", "Games", "Health", "News", "Social", "YouTube", "Education", "Technology", "Friendship",
            "Spiritual", "Sports", "Love", "Politics", "Others"};
    public static int selectedPosition;
    public static int pendingAdFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categoryNames));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                startActivity(new Intent(MainActivity.this, GetDataFromServer.class));
            }
        });
        setContentView(listView);
    }
}
