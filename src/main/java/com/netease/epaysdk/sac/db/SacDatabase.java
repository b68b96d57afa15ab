/*
 * Declares the single local database, SacDb at version 1, whose only table is built from
 * AccountMapInfo, and hands it to DbHelper through init.
 */
package com.netease.epaysdk.sac.db;

import android.content.Context;

import com.netease.epay.sdk.base.db.Database;
import com.netease.epay.sdk.base.db.DbHelper;
import com.netease.epay.sdk.base.db.DbTable;
import com.netease.epay.sdk.base.db.Table;

import java.util.ArrayList;
import java.util.List;

public class SacDatabase implements Database {

    public static void init(Context context) {
        // A double-brace initializer builds the list holding this one database.
        DbHelper.init(context, new ArrayList<Database>() {
            {
                add(new SacDatabase());
            }
        });
    }


    @Override
    public List<Table> getTables() {
        List tables = new ArrayList();
        tables.add(new DbTable(AccountMapInfo.class));
        return tables;
    }

    @Override
    public String getName() {
        return "SacDb";
    }

    @Override
    public int getVersion() {
        return 1;
    }


}
