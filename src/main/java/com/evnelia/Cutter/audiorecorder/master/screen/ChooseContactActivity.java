/*
 * Shows the device's contacts in a searchable list and writes the ringtone URI passed in the
 * starting intent into the contact the user taps. Startup runs onCreate, then the permission
 * check, then initData. initData creates the adapter and starts loader 0, which fills the adapter
 * through onLoadFinished. Each edit to the search field restarts that loader with a name filter. A
 * tap moves the adapter's cursor to the tapped row, updates that contact through the content
 * resolver, shows a toast and closes the screen. Back and close buttons only toggle views or
 * finish.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.app.ListActivity;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evnelia.Cutter.audiorecorder.master.R;

public class ChooseContactActivity extends ListActivity implements TextWatcher, LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * Request code sent with the permission request; onRequestPermissionsResult treats any other
     * code as a refusal.
     */
    int RQC_CONTACT = 1;
    private ImageView ivBackContact;
    private ImageButton ivCloseContact;
    private ImageButton ivSearchContact;
    private SimpleCursorAdapter mAdapter;
    private TextView mFilter;
    private Uri mRingtoneUri;
    private TextView tvTitleContact;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Read once here and kept for the tap handler; it may be null when the intent carries no
        // "uriParc" extra.
        this.mRingtoneUri = (Uri) getIntent().getParcelableExtra("uriParc");
        setContentView(R.layout.activity_choose_contact);
        // After setContentView: a list set up before it is replaced, and its item listener lost.
        askForPermission();
        initView();
        this.mFilter = (TextView) findViewById(R.id.search_filter);
        // The text listener is attached only when the field exists, so afterTextChanged can read
        // mFilter without a null check.
        if (this.mFilter != null) {
            this.mFilter.addTextChangedListener(this);
        }
    }

    public void askForPermission() {
        // Below Android M, permissions are granted at install time, so the list is built at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initData();
        } else if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_CONTACTS")) {
                // Both permissions are asked for together whenever either one is missing.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, this.RQC_CONTACT);
            }
        } else {
            initData();
        }
    }

    private void initData() {
        try {
            // The adapter starts without a cursor; rows appear only when the loader delivers one
            // through onLoadFinished.
            this.mAdapter = new SimpleCursorAdapter(this, R.layout.item_contact_row, null, new String[]{"custom_ringtone", "starred", "display_name"}, new int[]{R.id.row_ringtone, R.id.row_starred, R.id.row_display_name}, 0);
            // Handles the two indicator columns itself and returns false for display_name, so the
            // adapter's default binding puts the name text in its TextView.
            this.mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                    String columnName = cursor.getColumnName(columnIndex);
                    String value = cursor.getString(columnIndex);
                    if (columnName.equals("custom_ringtone")) {
                        if (value != null && value.length() > 0) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        return true;
                    } else if (!columnName.equals("starred")) {
                        return false;
                    } else {
                        // Only the exact string "1" shows the star. For "0" or null the view turns
                        // INVISIBLE and keeps its space, while the ringtone icon above uses GONE
                        // and frees its space.
                        if (value == null || !value.equals("1")) {
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            view.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                }
            });
            setListAdapter(this.mAdapter);
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions the shared cursor on the tapped row, because
                    // assignRingtoneToContact reads whatever row the cursor is on.
                    mAdapter.getCursor().moveToPosition(position);
                    assignRingtoneToContact();
                }
            });
            // A null bundle means no filter, so the first load returns every contact.
            getLoaderManager().initLoader(0, null, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, READ_CONTACTS, is checked. An empty result array, which comes
        // from a cancelled dialog, also closes the screen.
        if (requestCode != this.RQC_CONTACT || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            initData();
        }
    }

    private void initView() {
        this.ivBackContact = (ImageView) findViewById(R.id.iv_back_contact);
        this.ivBackContact.setOnClickListener(this);
        this.ivSearchContact = (ImageButton) findViewById(R.id.iv_search_contact);
        this.ivSearchContact.setOnClickListener(this);
        this.ivCloseContact = (ImageButton) findViewById(R.id.iv_close_contact);
        this.ivCloseContact.setOnClickListener(this);
        this.tvTitleContact = (TextView) findViewById(R.id.tv_title_contact);
    }

    private void assignRingtoneToContact() {
        Cursor cursor = this.mAdapter.getCursor();
        // The _id from the cursor's current row, the tapped one, builds the contacts/<id> URI that
        // the update targets.
        String contactId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
        ContentValues contentValues = new ContentValues();
        Uri uri = this.mRingtoneUri;
        if (uri != null) {
            // Stored as the URI's string form in the contact's custom_ringtone column, which the
            // row binder then reads to show the ringtone icon.
            contentValues.put("custom_ringtone", uri.toString());
        }
        getContentResolver().update(contactUri, contentValues, null, null);
        Toast.makeText(this, getResources().getText(R.string.success_contact_ringtone) + " " + displayName, Toast.LENGTH_SHORT).show();
        // The screen closes right after the first assignment, so each launch sets one contact.
        finish();
    }

    public void afterTextChanged(Editable editable) {
        Bundle bundle = new Bundle();
        bundle.putString("filter", this.mFilter.getText().toString());
        // Restarting loader 0 drops the previous query and runs onCreateLoader again with the new
        // text.
        getLoaderManager().restartLoader(0, bundle, this);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String filter = null;
        if (bundle != null) {
            filter = bundle.getString("filter");
        }
        String selection = null;
        String[] selectionArgs = null;
        // Filter by display name when a search term was entered
        if (filter != null && filter.length() > 0) {
            selection = "(DISPLAY_NAME LIKE ?)";
            // The value goes in as a bound argument wrapped in wildcards, so typing "an" becomes
            // "%an%" and matches names containing "an" anywhere.
            selectionArgs = new String[]{"%" + filter + "%"};
        }
        // last_time_contacted and times_contacted are loaded only to order the rows. Starred
        // contacts come first, then the most contacted, then the most recent, then names from A to
        // Z.
        return new CursorLoader(this, ContactsContract.Contacts.CONTENT_URI, new String[]{"_id", "custom_ringtone", "display_name", "last_time_contacted", "starred", "times_contacted"}, selection, selectionArgs, "STARRED DESC, TIMES_CONTACTED DESC, LAST_TIME_CONTACTED DESC, DISPLAY_NAME ASC");
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the old cursor, because the loader owns and closes the cursors
        // it delivers.
        this.mAdapter.swapCursor(cursor);
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor it handed over.
        this.mAdapter.swapCursor(null);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.iv_back_contact) {
            if (id != R.id.iv_close_contact) {
                if (id == R.id.iv_search_contact) {
                    this.tvTitleContact.setVisibility(View.GONE);
                    this.mFilter.setVisibility(View.VISIBLE);
                    this.ivCloseContact.setVisibility(View.VISIBLE);
                    this.ivSearchContact.setVisibility(View.GONE);
                }
            } else {
                // Hiding the search field keeps its text, so whatever filter was typed stays
                // applied to the list.
                this.tvTitleContact.setVisibility(View.VISIBLE);
                this.mFilter.setVisibility(View.GONE);
                this.ivCloseContact.setVisibility(View.GONE);
                this.ivSearchContact.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}
