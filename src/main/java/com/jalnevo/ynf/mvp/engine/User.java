/*
 * Process-wide user profile, held in a static instance and persisted by writing the object to the
 * file "User" under AppConstants.CACHE_PATH. getInstance loads that file on first use; if nothing
 * is stored, it creates an empty user and writes it out at once. Field changes stay in memory
 * until save() rewrites the file. During Java deserialization, readResolve puts a clone of the
 * read object in place as the static instance.
 */
package com.jalnevo.ynf.mvp.engine;

import com.component.infrastructure.utils.CacheHelper;
import com.jalnevo.ynf.data.ToastModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * 用户类，单例模式
 */

@SuppressWarnings("ALL")
public class User implements Serializable, Cloneable {
    /**
     * Login type codes. The login_type field defaults to "0", the string form of
     * LOGIN_TYPE_PASS_WORD.
     */
    public static final int LOGIN_TYPE_PASS_WORD = 0;
    public static final int LOGIN_TYPE_MOBILE = 1;
    public static final int LOGIN_TYPE_THIRD_PARTY = 2;
    /**
     * A fixed serialVersionUID keeps previously saved files readable after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;
    public static final String TAG = "User";
    private static User instance;

    private String id;
    private boolean loginStatus; // 登录状态
    private int age;          // 年龄
    private String birthday;  // 出生日期
    private String sign_status;
    private String sex;       // 性别 男，女
    private String skinType; // 肤质
    private String nick_name; // 昵称
    private String associate_tb_flag; // 是否关联淘宝标识
    private String associate_tb_msg; // 关联淘宝文案
    private String data_user_id; // 用户id
    private String icon;      // 头像
    private String lottery_code;
    private String member_level; // 会员等级
    private String member_level_desc; // 等级说明
    private String user_name; // 登录用户名
    private ToastModel toastModel;
    private String is_newcomers; // 是不是新注册用户
    private String sign_up_time; // 注册时间
    private int user_flag;
    private String mobile_phone; // 手机号
    private int isSuccess; // 是否成功
    private String validate_login; // 第三方登录校验参数
    private String isBinding;
    private String default_address_id; // 默认地址id
    private String login_type = "0"; // 用户登录类型
    private String current_level_score;
    private String next_level_score;
    private int postRank;

    private User() {}

    public static User getInstance() {
        if (instance == null) {
            // A stored User, if one is found, becomes the instance.
            instance = (User) CacheHelper.readObject(AppConstants.CACHE_PATH + TAG);

            if (instance == null) {
                // The new empty user is saved right away, so the cache file exists after the first
                // call.
                instance = new User();
                CacheHelper.saveObject(AppConstants.CACHE_PATH + TAG, instance);
            }
        }

        return instance;
    }

     /**
      * Only the login flag is cleared; the other profile fields stay, and nothing is written until
      * save is called.
      */
     public void reset() {
         loginStatus = false;
    }

    public void save() {
        CacheHelper.saveObject(AppConstants.CACHE_PATH + TAG, this);
    }

    /**
     * 判断是否已经登录
     */
    public boolean isLogin() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * 反序列化对象时使用
     */
    public User readResolve() throws ObjectStreamException, CloneNotSupportedException {
        // Java serialization calls readResolve on each deserialized User. The clone, which works
        // because User implements Cloneable, replaces the static instance and is returned in place
        // of the object that was read.
        User result = (User) clone();
        instance = result;
        return instance;
    }

    /**
     * 反序列化时读取默认字段
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    /**
     * Capital-C Clone is a separate method from Object.clone and returns a shallow field-by-field
     * copy.
     */
    public Object Clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
