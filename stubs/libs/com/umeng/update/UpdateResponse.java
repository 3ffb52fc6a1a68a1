// Stand-in for the Umeng update SDK's UpdateResponse: a new version as the update service describes it.
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
}
