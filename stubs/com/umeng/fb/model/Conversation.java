// Stand-in for Umeng feedback's conversation (com.umeng.fb.model.Conversation): keeps the user's replies.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public final List<String> replies = new ArrayList<String>();

	public void addUserReply(String text) {
		replies.add(text);
	}
}
