/*
 * Wraps one static Umeng FeedbackAgent that is created on first use from whichever Context arrives
 * first and then reused for syncing, opening the feedback screen and adding user replies.
 */
package com.ellaza.xiaoanobd.obd.umeng;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;

public class FeedbackAgentEx {
	private static FeedbackAgent agent;
	
	public static void sync(Context context) {
		if(agent == null) {
			agent = new FeedbackAgent(context);
		}
		agent.sync();
	}
	
	public static void startFeedbackActivity(Context context) {
		if(agent == null) {
			agent = new FeedbackAgent(context);
		}
		agent.startFeedbackActivity();
	}
	
	public static void addUserReply(Context context, String str) {
		try {
			if(agent == null) {
				agent = new FeedbackAgent(context);
			}
			agent.getDefaultConversation().addUserReply(str);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
