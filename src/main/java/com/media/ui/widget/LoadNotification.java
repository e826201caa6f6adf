/*
 * Notification subtype that adds nothing to the platform Notification class.
 */
package com.media.ui.widget;

import android.app.Notification;

public class LoadNotification extends Notification {
	
}
