package com.taldetix.crystalball.repository

import com.google.firebase.database.FirebaseDatabase
import com.taldetix.crystalball.model.firebase.FirebaseUser

object SignUpRepository {

    /**
     * Create a user when user completes all information
     *
     * @param firebaseUser user info
     * @param androidId id of the device, used as the user key
     */
    fun registerUser(firebaseUser: FirebaseUser, androidId: String) {

        val database = FirebaseDatabase.getInstance()
        // Keyed by androidId, so registering the same device again replaces the stored user
        // entirely.
        val myRef = database.getReference("users/$androidId")

        //Update value on firebase stuff
        myRef.setValue(firebaseUser)
    }

}
