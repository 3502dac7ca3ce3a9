// Stand-in for UMeng Social's SHARE_MEDIA (not served by a registry): the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ
}
