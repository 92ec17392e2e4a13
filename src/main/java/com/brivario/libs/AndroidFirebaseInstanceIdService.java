/*
 * Receives new Firebase messaging tokens in onNewToken and discards them without storing or
 * forwarding them.
 */
package com.brivario.libs;

import com.google.firebase.messaging.FirebaseMessagingService;

public class AndroidFirebaseInstanceIdService extends FirebaseMessagingService
{
    @Override
    public void onNewToken(String aToken)
    {
    }
}
