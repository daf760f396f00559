/*
 * Declares an empty interface with no members for the activity package.
 */
package com.taldetix.crystalball.view.activity

interface ClickInterface
