/*
 * Wraps FacebookHelper setup and friend invites. An invite reports back through
 * InviteSuccessCallback or InviteCancelCallback, and the success path sets the preference named by
 * invitedFlagKey.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.social.FacebookHelper;

public class FacebookShare
{
	public static String sharedFlagKey = "isSharedOnFB";
	public static String invitedFlagKey = "isInvitedOnFB";
	
	public static void initFacebook()
	{
		FacebookHelper.init("YOUR_FACEBOOK_APP_ID");
	}
	
	public static void inviteFriends()
	{
		FacebookHelper.invite("Try out Neon Flow. It's fun and it's free.", null, new InviteSuccessCallback(), new InviteCancelCallback());
	}
}
