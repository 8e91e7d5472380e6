// Stand-in for the com.cqxb yecall ContactBase (not served by any registry): reads contacts and the call log through the ContentResolver.
package com.cqxb.yecall.until;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.cqxb.yecall.t9search.model.Contacts;

import java.util.ArrayList;
import java.util.List;

public class ContactBase {
    private final Context context;

    public ContactBase(Context context) {
        this.context = context;
    }

    public List<Contacts> getAllcontact() {
        return read(Phone.CONTENT_URI, new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER},
                Phone.DISPLAY_NAME);
    }

    public List<Contacts> getPhoneCallLists() {
        return read(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER},
                CallLog.Calls.DEFAULT_SORT_ORDER);
    }

    private List<Contacts> read(Uri uri, String[] columns, String sortOrder) {
        List<Contacts> list = new ArrayList<>();
        Cursor c = context.getContentResolver().query(uri, columns, null, null, sortOrder);
        if (c == null) {
            return list;
        }
        while (c.moveToNext()) {
            list.add(new Contacts(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }
}
