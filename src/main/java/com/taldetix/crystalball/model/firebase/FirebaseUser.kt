package com.taldetix.crystalball.model.firebase

/**
 * The user registered at sign-up under the device id. Fields start empty and are assigned one by
 * one after the no-argument constructor.
 */
class FirebaseUser {
    var lang: String = ""
    var gender: String = ""
    var birthDate: String = ""
    var birthTime: String = ""
    var city: String = ""
    var name: String? = ""
}
