// Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent): a plain agent with one conversation.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private final Conversation mConversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}

	public Conversation getDefaultConversation() {
		return mConversation;
	}
}
