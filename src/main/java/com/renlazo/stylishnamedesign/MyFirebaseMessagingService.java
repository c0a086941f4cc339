/*
 * Subclasses the Firebase messaging service without overriding anything, so base behavior applies.
 */
package com.renlazo.stylishnamedesign;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

}
