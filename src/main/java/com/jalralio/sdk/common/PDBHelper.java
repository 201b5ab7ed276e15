/*
 * Local store of logged-in user accounts in the User.db SQLite database, accessed through xUtils
 * DbUtils and kept as a process-wide singleton. init opens the database and, on a version change,
 * copies rows of the older UserEntity table into the UserInfo table; each data method calls init
 * first if the database is not open yet. Writes are keyed on uid: an existing row is updated field
 * by field and stamped with the current time as its last login, while a new one is inserted.
 * instert and update also record the user as PSDKHelper's current login user; instertAll does not.
 * onDestroy drops both the handle and the singleton, so the next call starts over.
 */
package com.jalralio.sdk.common;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.jalralio.sdk.model.UserEntity;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PDBHelper {

    private final static String TAG = "db";
    private static final String DB = "User.db";
    private static final int VERSION = 6;//版本号只能 不断累加，否则会出现异常
    /**
     * Not created until getInstance is first called; onDestroy resets it to null.
     */
    private static PDBHelper instance = null;

    /**
     * Null until init runs, and null again after onDestroy.
     */
    private DbUtils db = null;

    /**
     * 单例模式 得到PDBHelper的单例对象
     */
    public static PDBHelper getInstance() {
        // Double-checked: the lock is taken only while no instance exists yet. The second check
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (PDBHelper.class) {
                if (instance == null) {
                    instance = new PDBHelper();
                }
            }
        }
        return instance;
    }

    public void init() {
        // Needs PSDKHelper's activity as the context for opening the database.
        db = DbUtils.create(PSDKHelper.getActivity(), DB, VERSION, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
                LogUtils.e(TAG, "onUpgrade");
                try {
                    // The migration runs only when the stored version differs from VERSION.
                    if (oldVersion != newVersion) {
                        if (dbUtils.tableIsExist(UserEntity.class) || dbUtils.tableIsExist(UserInfo.class)) {
                            List<UserEntity> entityList = dbUtils.findAll(UserEntity.class);
                            List<UserInfo> infoList = dbUtils.findAll(UserInfo.class);
                            // If the UserEntity table yields no list, nothing is copied. If
                            // UserInfo yields no list, every entity is copied; otherwise only
                            // entities whose uid is not yet in UserInfo are added.
                            if (entityList != null) {
                                if (infoList != null) {//如果存在用户数据库
                                    List<UserInfo> userInfos = getDiffUser(entityList, infoList);
                                    dbUtils.saveBindingIdAll(userInfos);
                                } else {//当不存在用户数据时
                                    for (UserEntity entity : entityList) {
                                        UserInfo userInfo = new UserInfo();
                                        userInfo.setUid(entity.getUid());
                                        userInfo.setAccount(entity.getAccount());
                                        userInfo.setIstemp(entity.getIstemp());
                                        userInfo.setSessionid(entity.getSessionid());
                                        userInfo.setSessiontime(entity.getSessiontime());
                                        // A missing last login time is replaced by the current
                                        // time in milliseconds as a string, which is the field
                                        // selectAll sorts on.
                                        userInfo.setLastLoginTime(entity.getLastLoginTime() == null
                                                ? "" + System.currentTimeMillis() : entity.getLastLoginTime());
                                        userInfo.setPassword(entity.getPassword());
                                        userInfo.setIsmobile(false);
                                        dbUtils.saveBindingId(userInfo);
                                    }
                                }
                            }
                        } else {
                            LogUtils.e(TAG, "tableIsExist :false");
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            // Nested scan comparing every entity with every stored info by uid. For example,
            // entities with uids A and B checked against stored B give one new UserInfo, for A.
            // Each stored uid must be non-null, since equals is called on it.
            private List<UserInfo> getDiffUser(List<UserEntity> entityList, List<UserInfo> infoList) {
                //判断如果存在uid 就不加，反之则加到数据库去
                List<UserInfo> diffUser = new ArrayList<>();
                for (UserEntity entity : entityList) {//对比数据
                    boolean exists = false;
                    for (UserInfo info : infoList) {
                        if (info.getUid().equals(entity.getUid())) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUid(entity.getUid());
                        userInfo.setAccount(entity.getAccount());
                        userInfo.setIstemp(entity.getIstemp());
                        userInfo.setSessionid(entity.getSessionid());
                        userInfo.setSessiontime(entity.getSessiontime());
                        userInfo.setLastLoginTime(entity.getLastLoginTime() == null
                                ? "" + System.currentTimeMillis() : entity.getLastLoginTime());
                        userInfo.setPassword(entity.getPassword());
                        userInfo.setIsmobile(false);
                        diffUser.add(userInfo);
                    }
                }
                return diffUser;
            }
        });
        // Transactions and SQL debug logging are enabled on the handle.
        db.configAllowTransaction(true);
        db.configDebug(true);
    }

    /**
     * After this, getInstance builds a new helper whose database opens lazily on its next data
     * call.
     */
    public void onDestroy() {
        db = null;
        instance = null;
    }


    /**
     * 批量添加用户
     */
    public void instertAll(List<UserInfo> list) {
        // A null list is ignored. A DbException on any item stops the loop, so later items are not
        // written.
        if (list != null) {
            if (db == null) {
                init();
            }
            try {
                for (UserInfo user : list) {
                    // Existing rows keep their ismobile value, unlike in update, and the current
                    // login user is not changed.
                    UserInfo findUser = db.findFirst(Selector.from(UserInfo.class).where("uid", "=", user.getUid()));
                    if (findUser != null) {
                        findUser.setAccount(user.getAccount());
                        findUser.setIstemp(user.getIstemp());
                        findUser.setSessionid(user.getSessionid());
                        findUser.setSessiontime(user.getSessiontime());
                        findUser.setLastLoginTime(System.currentTimeMillis() + "");
                        findUser.setPassword(user.getPassword());
                        findUser.setIdcard(user.getIdcard());
                        findUser.setRemind(user.isRemind());
                        db.update(findUser); //如果数据表中已经拥有这个数据，用新数据更新覆盖
                        LogUtils.e(TAG, "Add the old account success");
                    } else {
                        // New rows get the current time as last login before saving.
                        user.setLastLoginTime(System.currentTimeMillis() + "");
                        boolean IsSave = db.saveBindingId(user); // 如果数据表中无此数据，插入新的数据
                        if (IsSave) {
                            LogUtils.e(TAG, "Add new account success");
                        } else {
                            LogUtils.e(TAG, "Failure to add a new account!：" + user.getAccount());
                        }
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加用户
     */
    public void instert(UserInfo user) {
        if (db == null) {
            init();
        }
        try {
            UserInfo findUser = db.findFirst(Selector.from(UserInfo.class).where("uid", "=", user.getUid()));
            if (findUser != null) {
                // An existing uid goes through update, which also records the user as the current
                // login user.
                update(user);
                LogUtils.e(TAG, "Add the old account success");
            } else {
                user.setLastLoginTime(System.currentTimeMillis() + "");
                boolean IsSave = db.saveBindingId(user); // 如果数据表中无此数据，插入新的数据
                if (IsSave) {
                    // Only a successful insert makes this user the current one.
                    PSDKHelper.setNowLoginUser(user);
                    LogUtils.e(TAG, "Add new account success");
                } else {
                    LogUtils.e(TAG, "Failure to add a new account!：" + user.getAccount());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询全部数据
     *
     * @return 数据
     */
    public List<UserInfo> selectAll() {
        if (db == null) {
            init();
        }
        try {
            List<UserInfo> list = db.findAll(UserInfo.class);
            if (list != null) {
                // Newest login first, by comparing lastLoginTime strings. This matches numeric
                // order only when the strings have the same number of digits; for example, "950"
                // sorts ahead of "1200".
                Collections.sort(list, new Comparator<UserInfo>() {
                    @Override
                    public int compare(UserInfo o1, UserInfo o2) {
                        return o2.getLastLoginTime().compareTo(o1.getLastLoginTime());
                    }
                });
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null when the query gave no list or failed.
        return null;
    }


    /**
     * 更改一条数据
     *
     * @param user 对象内容
     */
    public void update(UserInfo user) {
        if (db == null) {
            init();
        }
        try {
            // Unlike instertAll, this copies ismobile too. The passed user, not the updated row,
            // becomes the current login user.
            UserInfo findUser = db.findFirst(Selector.from(UserInfo.class).where("uid", "=", user.getUid()));
            if (findUser != null) {
                findUser.setAccount(user.getAccount());
                findUser.setIstemp(user.getIstemp());
                findUser.setSessionid(user.getSessionid());
                findUser.setSessiontime(user.getSessiontime());
                findUser.setLastLoginTime(System.currentTimeMillis() + "");
                findUser.setPassword(user.getPassword());
                findUser.setRemind(user.isRemind());
                findUser.setIdcard(user.getIdcard());
                findUser.setIsmobile(user.isIsmobile());
                db.update(findUser);
                PSDKHelper.setNowLoginUser(user);
                LogUtils.e(TAG, "Update the account success:" + user.getAccount());
            } else {
                // A uid not in the table is only logged; no row is inserted.
                LogUtils.e(TAG, "Update account failure：" + user.getAccount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一条数据
     *
     * @param uid 删除的用户
     */
    public void delete(String uid) {
        if (db == null) {
            init();
        }
        try {
            // A uid with no row is a no-op.
            UserInfo findUser = db.findFirst(Selector.from(UserInfo.class).where("uid", "=", uid));
            if (findUser != null) {
                db.delete(findUser);
                LogUtils.e(TAG, "Delete account success" + uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
