package com.evdavan.sdk.db;

import android.content.Context;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.util.Logger;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device (AccountDBHelper's database): the one logged in
 * now, the last one, and the list the account picker shows, newest first.
 */
public final class AccountDao {
    private static final String TAG = "AccountDao";
    private static AccountDao instance;
    private final AccountDBHelper helper;
    private final Gson gson = new Gson();

    private AccountDao(Context context) {
        helper = new AccountDBHelper(context.getApplicationContext());
    }

    public static synchronized AccountDao getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDao(context);
        }
        return instance;
    }

    private Dao<AccountTables.AccountRecord, Long> dao() throws java.sql.SQLException {
        return helper.getDao(AccountTables.AccountRecord.class);
    }

    private Account toAccount(AccountTables.AccountRecord record) {
        if (record == null) {
            return null;
        }
        Account account = gson.fromJson(record.json, Account.class);
        account.setIsCurrentLoginAccount((short) (record.login ? 1 : 0));
        return account;
    }

    /**
     * The accounts, newest login first; null when they cannot be read.
     */
    public synchronized List<Account> getAccounts() {
        try {
            List<Account> accounts = new ArrayList<Account>();
            for (AccountTables.AccountRecord record : dao().queryBuilder().orderBy("last_login_time", false).query()) {
                accounts.add(toAccount(record));
            }
            return accounts;
        } catch (Exception e) {
            Logger.error(TAG, "getAccounts " + e);
            return null;
        }
    }

    /**
     * The account logged in now, or null.
     */
    public synchronized Account getLoginAccount() {
        try {
            return toAccount(dao().queryBuilder().where().eq("is_login", true).queryForFirst());
        } catch (Exception e) {
            Logger.error(TAG, "getLoginAccount " + e);
            return null;
        }
    }

    public Account getCurrentAccount() {
        return getLoginAccount();
    }

    /**
     * The account that logged in last, logged in now or not.
     */
    public synchronized Account getLastLoginAccount() {
        List<Account> accounts = getAccounts();
        return accounts == null || accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * Stores the account; one marked as the current login account becomes the only one logged
     * in, and the newest.
     */
    public synchronized boolean saveAccount(Account account) {
        if (account == null) {
            return false;
        }
        try {
            Dao<AccountTables.AccountRecord, Long> dao = dao();
            AccountTables.AccountRecord old = dao.queryForId(account.getUserId());
            AccountTables.AccountRecord record = new AccountTables.AccountRecord();
            record.userId = account.getUserId();
            record.json = gson.toJson(account);
            record.login = account.isCurrentLoginAccount() || (old != null && old.login);
            record.lastLoginTime = old == null || account.isCurrentLoginAccount() ? System.currentTimeMillis() : old.lastLoginTime;
            if (account.isCurrentLoginAccount()) {
                com.j256.ormlite.stmt.UpdateBuilder<AccountTables.AccountRecord, Long> clear = dao.updateBuilder();
                clear.updateColumnValue("is_login", false);
                clear.update();
            }
            dao.createOrUpdate(record);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "saveAccount " + e);
            return false;
        }
    }

    public boolean updateAccount(Account account) {
        return saveAccount(account);
    }

    public boolean updateEmail(Account account) {
        return saveAccount(account);
    }

    public boolean updatePhone(Account account) {
        return saveAccount(account);
    }

    public synchronized boolean updateAvatar(long userId, String avatar) {
        Account account = getAccount(userId);
        if (account == null) {
            return false;
        }
        account.setAvatar(avatar);
        return saveAccount(account);
    }

    public synchronized boolean updateNick(long userId, String nick) {
        Account account = getAccount(userId);
        if (account == null) {
            return false;
        }
        account.setNick(nick);
        return saveAccount(account);
    }

    private Account getAccount(long userId) {
        try {
            return toAccount(dao().queryForId(userId));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The account is no longer logged in (logout); it stays in the list.
     */
    public synchronized void removeAccount(Account account) {
        if (account == null) {
            return;
        }
        try {
            Dao<AccountTables.AccountRecord, Long> dao = dao();
            AccountTables.AccountRecord record = dao.queryForId(account.getUserId());
            if (record != null) {
                record.login = false;
                dao.update(record);
            }
        } catch (Exception e) {
            Logger.error(TAG, "removeAccount " + e);
        }
    }

    /**
     * Forgets the account on this device.
     */
    public synchronized void deleteAccount(long userId) {
        try {
            dao().deleteById(userId);
        } catch (Exception e) {
            Logger.error(TAG, "deleteAccount " + e);
        }
    }
}
