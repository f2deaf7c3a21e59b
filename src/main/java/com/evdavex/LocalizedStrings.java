/*
 * Holds the app's user-facing text in public static fields, filled with either Chinese or English
 * text depending on a resolved locale tag. The tag is resolved in order: a choice made in memory
 * through setLanguage, then the language saved in PreferenceStore, then a tag built from the
 * device locale. Each step's result is cached in a static field. initStrings picks a branch by
 * testing whether the lowercased tag starts with "zh" and reassigns the text fields. It runs when
 * the class loads and again from resetCache, which setLanguage calls after storing a new choice.
 */
package com.evdavex;

import android.os.Build;

import com.evdavex.common.PreferenceStore;
import com.evdavex.common.locale.LocaleUtils;
import com.evdavex.common.util.StringUtils;

import java.util.Locale;

public final class LocalizedStrings {

    public static String ellipsis;
    public static String loading;
    public static String pleaseWait;
    public static String pullToRefresh;
    public static String releaseToRefresh;
    public static String lastUpdate;
    public static String refreshing;
    public static String updateDescription;
    public static String backButton;

    /**
     * Holds five step labels in both languages, in the same order (start, download, install, end,
     * error), so a given index names the same step in either language.
     */
    public static String[] updateSteps;

    public static String messageTitle;
    public static String newMessage;
    public static String alertKey;
    public static String alertTitle;
    public static String okButton;
    public static String cancel;

    public static String exitTitle;
    public static String errorTitle;
    public static String exitButton;
    public static String confirmButton;
    public static String denyButton;
    public static String exitConfirmMessage;
    public static String finish;

    public static String appBroken;
    public static String configMissing;
    public static String forceExit;
    public static String forceUpdate;
    public static String forceUpdateMessage;

    /**
     * The English value ends in a space, so text appended directly after it stays separated.
     */
    public static String accessRequestPrefix;
    public static String ignoreButton;
    public static String grantPrompt;
    public static String continueButton;
    public static String grantButton;

    public static String jailbreakDenied;

    public static String certificateWarning;

    public static String patchFound;
    public static String update;
    public static String patchUpdate;
    public static String install;
    public static String reboot;
    public static String latestVersion;
    public static String patchSuccess;
    public static String rebootSuccess;

    public static String chooseApp;
    public static String downloadAttachment;
    public static String downloadFailed;
    public static String noAppFound;

    public static String selectDate;
    public static String selectTime;

    public static String signatureTampered;

    public static String manifestError;


    public static String closeLabel;

    public static String newVersionFound;
    public static String updateInfo;
    public static String releaseTime;
    public static String downloadPackage;
    public static String downloadPatch;
    public static String downloadSuccess;
    public static String updateFailed;

    public static String userName;
    public static String password;
    public static String signIn;

    /**
     * Returns the same Chinese text whichever language is resolved.
     */
    public static String moduleUnboundMessage() {
        return "模块未绑定\n如果您使用了apploader进行调试，请在网站控制台绑定后编译正式版使用；\n如果您使用了自定义loader进行调试，请绑定模块后重新编译自定义loader即可";
    }

    /**
     * Both branches assign the same prefix, so the result does not depend on language. It is
     * prefix, id, a newline, then a fixed suffix; for id "A1" the id sits on its own line between
     * the two fixed parts.
     */
    public static String idNotFoundMessage(String id) {
        String message;
        if (getLowerCaseLanguage().startsWith("zh")) {
            message = "调试路径下未找到id为：\n";
        } else {
            message = "调试路径下未找到id为：\n";
        }

        return message + id + "\n" + "的项目\n请确认本项目config文件中id是否与服务器端一致";
    }

    /**
     * Inserts moduleId between fixed Chinese text, with no language branch.
     */
    public static String pullRefreshUnboundMessage(String moduleId) {
        return "下拉刷新模块" + moduleId + "未绑定\n如果您使用了apploader进行调试，请在网站控制台绑定后编译正式版使用；\n如果您使用了自定义loader进行调试，请绑定模块后重新编译自定义loader即可";
    }

    /*
     * Init strings
     */
    static {
        // Runs when the class is first loaded. At that point selectedLanguage still has its
        // default null, so the language comes from the saved preference or the device locale.
        initStrings();
    }

    /**
     * The caches are cleared before initStrings so the next resolution re-reads selectedLanguage,
     * the saved preference and the device locale. If cachedLocaleTag were left set, initStrings
     * would reuse the old tag and the text would not change. Clearing cachedSystemLocaleTag also
     * lets a change of device locale take effect.
     */
    public static void resetCache() {
        cachedLocaleTag = null;
        cachedSystemLocaleTag = null;
        cachedLowerLanguage = null;

        initStrings();
    }

    /**
     * The choice rests only on a prefix test. "zh-CN", "zh-TW" and any tag whose lowercase starts
     * with "zh" get Chinese, while anything else, such as "ja-JP" or "en-", gets English.
     */
    private static void initStrings() {
        if (getLowerCaseLanguage().startsWith("zh")) {
            patchFound = "您有新的更新包";
            update = "立即更新";
            patchUpdate = "增量更新";
            install = "立即安装";
            reboot = "立即重启";
            cancel = "取消";
            confirmButton = "确定";
            finish = "完成";
            alertKey = "提示";
            newVersionFound = "有新版本啦！";
            forceUpdate = "强制更新";
            forceExit = "强制关闭";
            backButton = "返回";
            okButton = "确定";
            alertTitle = "提醒";

            ignoreButton = "忽略";
            denyButton = "拒绝";
            grantPrompt = "去允许";
            continueButton = "继续";
            grantButton = "允许";
            exitButton = "退出";
            messageTitle = "消息";
            pleaseWait = "请稍候";

            ellipsis = "...";
            exitTitle = "退出提示";
            errorTitle = "错误提示";
            exitConfirmMessage = "确定要退出程序吗？";
            appBroken = "缺少必须的资源!";
            configMissing = "应用config文件损坏或不存在!";
            forceUpdateMessage = "强制更新版本，必须安装新的版本才能继续使用";
            jailbreakDenied = "Root设备不允许使用本应用!";
            accessRequestPrefix = "想使用您设备的";
            certificateWarning = "该网站的安全证书有问题。";

            updateInfo = "更新提示";
            latestVersion = "最新版本";
            updateDescription = "更新描述";
            releaseTime = "发布时间";
            downloadPackage = "下载安装包";
            downloadPatch = "下载更新包";
            downloadSuccess = "下载成功";
            updateFailed = "更新失败";
            updateSteps = new String[] { "开始更新", "下载更新", "安装更新", "结束更新", "更新错误" };
            patchSuccess = "更新包下载成功，将在下次启动应用时起作用";
            rebootSuccess = "更新成功！重启应用生效。";
            loading = "加载中";
            pullToRefresh = "下拉可以刷新...";
            releaseToRefresh = "松开可以刷新...";
            refreshing = "刷新中";
            lastUpdate = "最后更新";
            chooseApp = "选择发送邮件程序";
            downloadAttachment = "下载附件";
            downloadFailed = "下载失败";
            noAppFound = "未找到可执行的应用";
            selectDate = "请选择日期";
            selectTime = "请选择时间";
            newMessage = "新的提醒";
            signatureTampered = "应用签名被篡改";
            manifestError = "无法加载清单文件，请检查是否存在assets/widget/config.xml文件，并确保其完整性。";

            userName = "用户名";
            password = "密码";
            signIn = "登录";
            closeLabel = "关闭";
        } else {
            patchFound = "Got a new patch";
            patchUpdate = "Patch update";
            update = "Update";
            install = "Install";
            cancel = "Cancel";
            confirmButton = "Ok";
            finish = "Finish";
            alertKey = "alert";
            newVersionFound = "Got a new version！";
            forceUpdate = "Force Update";
            forceExit = "Force Exit";
            backButton = "Back";
            okButton = "OK";
            alertTitle = "Alert";
            reboot = "Reboot";
            ignoreButton = "Ignore";
            denyButton = "Denied";
            grantPrompt = "To Grant";
            continueButton = "Continue";
            grantButton = "Grant";
            exitButton = "Exit";
            messageTitle = "Message";
            pleaseWait = "Please wait";
            ellipsis = "...";
            exitTitle = "Exit Prompt";
            errorTitle = "Error";
            exitConfirmMessage = "Exit Application?";
            appBroken = "Application Broken!";
            configMissing = "Config File Was Missing!";
            forceUpdateMessage = "Under force update, You must install this new version";
            jailbreakDenied = "Do Not Allow Jailbreak Device!";
            accessRequestPrefix = "Request access to your ";
            certificateWarning = "There are problems with the security certificate for this site.";

            updateInfo = "Update Info";
            latestVersion = "Latest version";
            updateDescription = "Update description";
            releaseTime = "Release time";
            downloadPackage = "Download package";
            downloadPatch = "Download patch";
            downloadSuccess = "Download success";
            updateFailed = "Update failed";
            updateSteps = new String[] { "Ready", "Loading", "Installing", "Ending", "error" };
            patchSuccess = "Success! It will be work on next time.";
            rebootSuccess = "Success! You must reboot app for work.";
            loading = "Loading";
            pullToRefresh = "Pull to refresh...";
            releaseToRefresh = "Release to refresh...";
            lastUpdate = "Last update";
            refreshing = "Refreshing";
            chooseApp = "Choose application";
            downloadAttachment = "Download attachment";
            downloadFailed = "Download failed";
            noAppFound = "Not find any application";
            selectDate = "Please select a date";
            selectTime = "Please select a time";
            newMessage = "A new message";
            signatureTampered = "The apk signature was tampered with";
            manifestError = "Unable to load manifest file, please check whether the \"assets/widget/config.xml\" file exists and ensure its integrity.";

            userName = "Name";
            password = "Password";
            signIn = "Sign in";
            closeLabel = "Close";
        }
    }

    /**
     * Maps short codes to full tags; for example "zht" becomes "zh-TW". An empty code or any
     * unknown code stores null, and with selectedLanguage null getResolvedLanguage falls through
     * to the saved value and then to the device locale.
     */
    public static void setLanguage(String language) {
        String lang;

        if (StringUtils.isEmpty(language)) {
            lang = null;
        } else {
            switch (language) {
                case "zhs":
                    lang = "zh-CN";
                    break;
                case "zht":
                    lang = "zh-TW";
                    break;
                case "en":
                    lang = "en-US";
                    break;
                // String switch matching is case-sensitive, so "ZHS" also lands here and yields
                // null.
                default:
                    lang = null;
                    break;
            }
        }

        // 存储语言偏好
        selectedLanguage = lang;
        PreferenceStore.getInstance().setLanguage(null, selectedLanguage);

        // 重置缓存，强制重新初始化
        resetCache();
    }
    /**
     * Returns the first value found among cache, in-memory choice, saved preference and device
     * tag, and caches it. For example, with no choice, no saved value and a device locale of zh
     * with script Hans, it returns "zh-CN".
     */
    public static String getResolvedLanguage() {
        if (cachedLocaleTag != null) {
            return cachedLocaleTag;
        } else if (selectedLanguage != null) {
            cachedLocaleTag = selectedLanguage;
            return cachedLocaleTag;
        } else {
            // The saved preference is read only when nothing is set in memory. Because the result
            // is cached, a later change to the stored value is not seen until resetCache runs.
            String savedLanguage = PreferenceStore.getInstance().getLanguage(null);
            if (savedLanguage != null) {
                cachedLocaleTag = savedLanguage;
                return cachedLocaleTag;
            } else {
                cachedLocaleTag = getSystemLocaleTag();
                return cachedLocaleTag;
            }
        }
    }

    // Declared after the static block, so these initializers clear the caches filled by initStrings()
    private static String cachedLocaleTag = null;
    /**
     * Set only by setLanguage; when non-null it takes priority over the saved preference.
     */
    private static String selectedLanguage = null;

    /**
     * Lowercases the resolved tag once and caches it, so "zh-TW" becomes "zh-tw" and passes the
     * "zh" prefix test. The device tag is built by string concatenation and so is never null.
     */
    public static String getLowerCaseLanguage() {
        if(cachedLowerLanguage == null) {
            cachedLowerLanguage = getResolvedLanguage().toLowerCase();
        }
        return cachedLowerLanguage;
    }


    /**
     * Cleared by resetCache together with the other two caches.
     */
    private static String cachedLowerLanguage = null;


    /**
     * Builds "language-country" from the current locale and caches it until resetCache runs.
     */
    public static String getSystemLocaleTag() {
        if (cachedSystemLocaleTag != null) {
            return cachedSystemLocaleTag;
        }

        Locale locale = LocaleUtils.getLocale();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        String script = null;
        // Locale.getScript exists only from API 21, so older devices leave script null and keep
        // the locale's own country.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            script = locale.getScript();
        }

        // The script is compared in lowercase. A Hant locale with country HK therefore yields
        // "zh-TW", so the script, not the region, decides between CN and TW.
        if(!StringUtils.isEmpty(script)){
            if("hans".equals(script.toLowerCase())){
                country = "CN";
            } else if("hant".equals(script.toLowerCase())){
                country = "TW";
            }
        }

        // An empty country leaves a trailing hyphen, as in "en-". This still works for the "zh"
        // prefix test that initStrings uses.
        cachedSystemLocaleTag =language + "-" + country;
        return cachedSystemLocaleTag;
    }

    private static String cachedSystemLocaleTag = null;
}
