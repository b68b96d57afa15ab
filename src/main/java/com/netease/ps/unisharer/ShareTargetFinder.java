/*
 * Builds the ordered list of share targets for one piece of content. Targets come first from the
 * registered sharers, with QQ targets dropped when the installed QQ is older than 4.6.0. Unless
 * system sharing is disabled, they then come from every activity answering the system send intent
 * that no enabled sharer claims. The list is sorted with keys from the topped_sharers resource
 * first, in that order, then by last share time from ShareHistoryDb, newest first, then by label.
 */
package com.netease.ps.unisharer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareTargetFinder {
    protected Context context;
    /**
     * Null until the first addSharer; registration order is the order in which targets are built
     * before sorting.
     */
    protected ArrayList<Sharer> sharers;
    /**
     * When true, getShareTargets returns only the sharer targets and skips both the system query
     * and the sort.
     */
    private boolean systemDisabled;

    public ShareTargetFinder(Context context) {
        super();
        this.context = context;
    }

    public void addSharer(Sharer sharer) {
        if (sharers == null) {
            sharers = new ArrayList<Sharer>();
        }

        sharers.add(sharer);
    }

    public void notifyContentChanged(ShareContent content) {
        if (sharers == null || sharers.size() == 0) {
            return;
        }

        // Forwards the new content to each registered sharer in order, and does nothing when none
        // are registered.
        for (Sharer sharer : sharers) {
            sharer.onContentChanged(content);
        }
    }

    public ArrayList<ShareTarget> getShareTargets(ShareContent content) {
        ArrayList<ShareTarget> result = new ArrayList<ShareTarget>();
        ArrayList<Sharer> enabledSharers = new ArrayList<Sharer>();
        if (sharers != null) {
            for (Sharer sharer : sharers) {
                // A null target means the sharer offers nothing for this content. It is then left
                // out of the list and out of the claim check below.
                ShareTarget target = sharer.buildTarget(content, null);
                if (target != null) {
                    // The sharer counts as enabled even if its QQ target is then dropped for its
                    // version, so it still claims its activities below.
                    enabledSharers.add(sharer);
                    target.weight = 1.0f;
                    if (this.isQqTarget(target)) {
                        // qq当前版本如果不满足则不添加到列表中
                        if (this.isQqVersionSupported(context)) {
                            result.add(target);
                        }
                    } else {
                        result.add(target);
                    }
                }
            }
        }


        if (systemDisabled) {
            return result;
        }

        // With ignoreStreams true the intent is built without writing image files or reading a
        // resolve info, which is null here; only its type and extras matter for the query.
        Intent queryIntent = SystemSharer.buildIntent(context, content, true);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(queryIntent, 0);

        for (int i = 0, n = resolveInfos.size(); i < n; i++) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            boolean acceptedBySharer = false;
            for (Sharer sharer : enabledSharers) {
                // An activity that an enabled sharer accepts is left to that sharer, so it does
                // not appear twice.
                if (sharer.accepts(resolveInfo)) {
                    acceptedBySharer = true;
                    break;
                }
            }

            // A fresh SystemSharer is needed for each activity, because a sharer caches and reuses
            // one target; a shared instance would leave every entry pointing at the last activity.
            // The first instance only checks that the package is not disabled.
            if (!acceptedBySharer && (new SystemSharer(context)).buildTarget(content, resolveInfo) != null) {
                result.add((new SystemSharer(context)).buildTarget(content, resolveInfo));
            }
        }

        /**
         * 排序
         *  1. topped_sharers 中存在的按照这个顺序置顶
         *  2. 历史记录中有的按照分享时间从新到旧排序
         *  3. 其余按照名称排序
         */
        final List<String> toppedKeys = Arrays.asList(context.getResources().getStringArray(ArrayIds.ntes_ps_unisharer__topped_sharers));
        // Only keys with a nonzero recorded time are kept. A missing key later reads as 0, which
        // sorts after any real time.
        final Map<String, Long> sharedTimes = new HashMap<String, Long>();
        ShareHistoryDb unisharerheDb = ShareHistoryDb.getInstance(context);
        for (ShareTarget target : result) {
            String key = target.getKey();
            Long accessTime = unisharerheDb.getAccessTime(key);
            if (accessTime != 0) {
                sharedTimes.put(key, accessTime);
            }
        }

        Collections.sort(result, new Comparator<ShareTarget>() {
            @Override
            public int compare(ShareTarget lhs, ShareTarget rhs) {
                String toppedKey1 = lhs.getKey();
                String toppedKey2 = rhs.getKey();

                int keyIndex1 = toppedKeys.indexOf(toppedKey1);
                int keyIndex2 = toppedKeys.indexOf(toppedKey2);

                // When both are topped, they keep ascending position in the resource array.
                if (keyIndex1 >= 0 && keyIndex2 >= 0) {
                    return compareLongs(keyIndex1, keyIndex2);
                } else if (keyIndex1 < 0 && keyIndex2 < 0) {
                    long time1 = getSharedTime(toppedKey1);
                    long time2 = getSharedTime(toppedKey2);

                    // When neither is topped, the result is negated so larger, newer times come
                    // first. Equal times, including two targets never shared, fall back to
                    // case-insensitive label order.
                    int compareResult = -compareLongs(time1, time2);
                    if (compareResult != 0) {
                        return compareResult;
                    }
                    return lhs.getLabel().compareToIgnoreCase(rhs.getLabel());
                } else {
                    // When exactly one is topped, its index is at least 0 and the other's is -1,
                    // so negating puts the topped one first. For example, indices 2 and -1 compare
                    // as 1, which negates to -1, so lhs comes first.
                    return -compareLongs(keyIndex1, keyIndex2);
                }
            }

            private long getSharedTime(String toppedKey) {
                Long ret = sharedTimes.get(toppedKey);
                if (ret == null) {
                    return 0;
                } else {
                    return ret;
                }
            }

            private int compareLongs(long time1, long time2) {
                if (time1 > time2) {
                    return 1;
                } else if (time1 < time2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        return result;
    }

    private boolean isQqTarget(ShareTarget target) {
        String targetKey = target.getKey();
        // Matches any key that begins with the QQ package name, including a component key whose
        // package is that name.
        if (targetKey.startsWith("com.tencent.mobileqq")) {
            return true;
        }

        return false;
    }

    private boolean isQqVersionSupported(Context context) {
        try {
            // 获取应用程序管理器
            PackageManager packageManager = context.getPackageManager();
            // 通过程序的包名获取相应的包中信息,传递的参数中指定了程序所需要相关的特殊数据
            PackageInfo packageInfo = packageManager.getPackageInfo("com.tencent.mobileqq", PackageManager.GET_META_DATA);

            if (packageInfo == null) {
                return false;
            }

            String versionName = packageInfo.versionName;
            // A null versionName compares as lower and is unsupported. For example, "8.2.6" wins
            // on the first part, 8 > 4, and is supported.
            if (compareVersion(versionName, "4.6.0") >= 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return false;
    }

    /**
     * 比较两个版本号
     * @param version1 待比较版本号
     * @param version2 比较版本号
     * @return  if version1 > version2 return 1
     *          if version1 = version2 return 0
     *          if version1 < version2 return -1
     */
    private int compareVersion(String version1, String version2){
        if (version1 == null && version2 == null) {
            return 0;
        } else if (version1 != null && version2 == null) {
            return 1;
        } else if (version1 == null && version2 != null) {
            return -1;
        }

        // Parts are compared as integers from left to right, so "4.10.0" is higher than "4.6.0"
        // (10 > 6), unlike plain string order.
        String[] currentVarray = version1.split("\\.");
        String[] targetVarray = version2.split("\\.");
        int i = 0;
        // 从第一个字段开始比较版本号
        try {
            while (i < currentVarray.length && i < targetVarray.length) {
                int currentPart = Integer.parseInt(currentVarray[i]);
                int targetPart = Integer.parseInt(targetVarray[i]);
                if (currentPart < targetPart) {
                    return -1;
                } else if (currentPart > targetPart) {
                    return 1;
                }

                i++;
            }
            if (currentVarray.length > i) {
                return 1;
            } else if (targetVarray.length > i) {
                return -1;
            }
        } catch (NumberFormatException ex) {
            // A non-numeric part such as "0-beta" falls back to String.compareTo over the whole
            // strings, which may return values other than -1, 0 or 1. The caller here only tests
            // for >= 0.
            return version1.compareTo(version2);
        }
        // 如果到这里，说明版本号相同
        return 0;
    }

    public void setSystemDisabled(boolean disabled) {
        this.systemDisabled = disabled;
    }
}
