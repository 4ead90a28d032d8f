// Stand-in for Umeng feedback's conversation (com.umeng.fb.model.Conversation): takes the user's replies.
package com.umeng.fb.model;

public class Conversation {

	public void addUserReply(String text) {
	}
}
