// Stand-in for the Firestore Kotlin extension, which no registry here serves; Firebase itself is
// the real object from firebase-common-ktx.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
