/*
 * Keeps favourite channels in one SQLite table. COLUMNS fixes the column order used by the schema,
 * by addFavorite and by query, which rebuilds each Channel by column index. A new field must
 * therefore go into COLUMNS, the values array and the Channel constructor together.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornerel.livefootythree.models.Channel;

import java.util.ArrayList;
import java.util.List;

/** The favourite channels, kept in SQLite with every field a channel is opened with. */
public class FavoriteStore extends SQLiteOpenHelper {

    private static final String TABLE = "favorite";
    private static final String[] COLUMNS = {"category_name", "channel_id", "channel_name", "channel_image",
            "channel_url", "channel_description", "channel_type", "video_id", "m", "o", "a"};

    public FavoriteStore(Context context) {
        // Version 1; raising it runs onUpgrade, which drops every stored favourite.
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // String.join puts " TEXT, " between names and " TEXT" follows the last, so columns x and
        // y give x TEXT, y TEXT.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + String.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addFavorite(Channel channel) {
        String[] values = {channel.category_name, channel.channel_id, channel.channel_name, channel.channel_image,
                channel.channel_url, channel.channel_description, channel.channel_type, channel.video_id,
                channel.m, channel.o, channel.a};
        ContentValues row = new ContentValues();
        // No duplicate check is made: adding the same channel twice stores two rows.
        for (int i = 0; i < COLUMNS.length; i++) row.put(COLUMNS[i], values[i]);
        getWritableDatabase().insert(TABLE, null, row);
    }

    public void deleteFavorite(Channel channel) {
        // Removes every row with that id, duplicates included.
        getWritableDatabase().delete(TABLE, "channel_id = ?", new String[]{channel.channel_id});
    }

    /** Newest first. */
    public List<Channel> getAllFavorites() {
        return query(null, null);
    }

    public List<Channel> getFavoritesById(String channelId) {
        return query("channel_id = ?", new String[]{channelId});
    }

    private List<Channel> query(String selection, String[] args) {
        List<Channel> channels = new ArrayList<>();
        // id grows with each insert, so id DESC lists the newest first; a null selection reads
        // every row, and the cursor closes when the block ends.
        try (Cursor c = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "id DESC")) {
            while (c.moveToNext()) {
                channels.add(new Channel(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10)));
            }
        }
        return channels;
    }
}
