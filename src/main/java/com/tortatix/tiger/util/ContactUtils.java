package com.tortatix.tiger.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 通讯录读取
 */
public class ContactUtils {

    /**
     * 把通讯录写成应用私有目录下的文本文件，每行“姓名,号码”。
     *
     * @return 文件名；没有联系人时返回null
     */
    public static String createContactsFile(Context context, String fileName) throws IOException {
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        int count = 0;
        Writer writer = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE), "UTF-8");
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                writer.write((name == null ? "" : name.replace(",", " ")) + "," + number.replace(" ", "") + "\n");
                count++;
            }
        } finally {
            cursor.close();
            writer.close();
        }
        return count > 0 ? fileName : null;
    }
}
