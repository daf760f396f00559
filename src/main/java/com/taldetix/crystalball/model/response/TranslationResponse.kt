package com.taldetix.crystalball.model.response

/**
 * DeepL translation response
 *
 */

data class TranslationResponse (

        val translations : List<Translation>
)
