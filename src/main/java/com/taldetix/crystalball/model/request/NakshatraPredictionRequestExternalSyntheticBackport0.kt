/*
 * Declares an empty class that holds no fields or methods of its own.
 */
package com.taldetix.crystalball.model.request

class NakshatraPredictionRequestExternalSyntheticBackport0
