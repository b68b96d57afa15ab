// Stand-in for Huawei HMS (not served): the API client; the push client only declares a field of this type.
package com.huawei.hms.api;

public class HuaweiApiClient {
}
