/*
 * Reads the id, title and message of every noti_cal row once in onCreate, newest first, into three
 * parallel lists. It shows the titles through an ArrayAdapter and, on a tap, starts ST_Activity
 * with that row's values. List indices equal adapter positions, so position 0 is the row with the
 * highest id.
 */
package brinoria.tamil.mahabharatham;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists the stored notifications (table noti_cal of myDB), newest first. A tap opens ST_Activity
 * on that row.
 */
public class Noti_Fragment extends AppCompatActivity {
    /**
     * Parallel lists: index i in each belongs to the same row, so they must be filled and read
     * together.
     */
    ArrayList<Integer> ids = new ArrayList<Integer>();
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> messages = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_list);
        SQLiteDatabase database = openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        // Descending id puts the latest push first; pushes that arrive while this screen is open
        // are not shown until it is created again.
        Cursor cursor = database.rawQuery("select id, title, message from noti_cal order by id desc", null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
            titles.add(cursor.getString(1));
            messages.add(cursor.getString(2));
        }
        // Everything needed has already been copied into the lists, so the cursor and database can
        // be closed before the UI is built.
        cursor.close();
        database.close();
        ListView listView = findViewById(R.id.noti_list);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.noti_row, R.id.noti_title, titles));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(Noti_Fragment.this, ST_Activity.class);
            // idd is the noti_cal row id, the same value a notification tap sends.
            intent.putExtra("idd", ids.get(position));
            intent.putExtra("title", titles.get(position));
            intent.putExtra("message", messages.get(position));
            // notifrag = 1 marks an open from this list; a notification tap sends Noti_add
            // instead, as NotificationsTest shows.
            intent.putExtra("notifrag", 1);
            startActivity(intent);
        });
    }
}
