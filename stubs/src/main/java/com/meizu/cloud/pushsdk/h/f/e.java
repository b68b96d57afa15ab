// Stand-in for the Meizu (Flyme) push SDK, which is not served, under the name its callers use: the tag subscription status (only logged).
package com.meizu.cloud.pushsdk.h.f;

public class e {
}
