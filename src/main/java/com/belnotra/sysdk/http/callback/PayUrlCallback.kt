/*
 * Receives the pay page and pay query addresses from PayUrlManager.
 */
package com.belnotra.sysdk.http.callback

import com.belnotra.sysdk.entity.MapEntity

interface PayUrlCallback {
    fun onGetPayUrl(mapEntity: MapEntity)
}
