// Stand-in for Umeng update (com.umeng.update.UpdateResponse): the answer of an update check.
package com.umeng.update;

public class UpdateResponse {
}
