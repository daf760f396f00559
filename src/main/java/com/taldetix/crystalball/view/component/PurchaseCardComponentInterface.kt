/*
 * Declares no members; a PurchaseCardComponent keeps one via setInterface.
 */
package com.taldetix.crystalball.view.component

interface PurchaseCardComponentInterface {
}
