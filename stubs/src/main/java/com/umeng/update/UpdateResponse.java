/* Stand-in for the Umeng UpdateResponse: details of a new version (none are read). */
package com.umeng.update;

public class UpdateResponse {
}
