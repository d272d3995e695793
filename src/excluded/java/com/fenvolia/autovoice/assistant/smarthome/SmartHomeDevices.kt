/*
 * Reports a device trigger to the smart-home event service and keeps the last access token in
 * preferences between calls. triggerSmartDevice resolves the device id and uses the saved token
 * unless it is expired, in which case it fetches a new one. It saves whichever token succeeds,
 * then sends an AmazonDeviceEvent with that token as a bearer header to the URL the token carries.
 */
package com.fenvolia.autovoice.assistant.smarthome

import com.fenvolia.autovoice.assistant.smarthome.client.ClientSmartHome
import com.fenvolia.autovoice.assistant.smarthome.events.ClientAmazonEvents
import com.fenvolia.autovoice.response.ResponseAmazonToken
import com.fenvolia.autovoice.DeviceIdResolver
import com.fenvolia.common.StringUtils
import com.fenvolia.common.PreferenceDelegate
import com.fenvolia.reactive.rx.util.RxUtils

import io.reactivex.Completable
import io.reactivex.Observable

class SmartHomeDevices {
    companion object {
        val defaultUrl = "https://api.amazonalexa.com/v3/events"

        /**
         * The token is persisted under a fixed key. When nothing is stored, it falls back to a
         * ResponseAmazonToken built from empty strings and zero.
         */
        private var savedToken: ResponseAmazonToken by PreferenceDelegate(ResponseAmazonToken::class.java, ResponseAmazonToken("", 0, ""), true, key = "SmartHomeDevicessavedToken")
        /**
         * Overwrites the stored token with an unsuccessful one whose expiresOn is zero.
         */
        fun resetSavedToken() {
            savedToken = ResponseAmazonToken(false, "Reset" ).apply {
                this.expiresOn = 0
            }
        }
        @JvmStatic
        fun triggerSmartDevice(deviceId:String?): Completable {
            // A null or empty id, or one the resolver maps to null, skips this block and yields
            // the error Completable below. The stored token is read when this method is called,
            // not when the Completable is subscribed.
            return StringUtils.nullIfEmpty(deviceId)?.let { DeviceIdResolver.resolve(it) }?.let { deviceIdToTrigger ->
                savedToken.let {
                    val tokenObservable = when {
                        it.isExpired -> RxUtils.observeOnMainThread(ClientSmartHome.smartHome.token)
                        else -> Observable.just(it)
                    }
                    tokenObservable.flatMapCompletable toCompletable@{
                        // The throw makes the returned Completable fail, and the failed token is
                        // never saved.
                        if(!it.success) throw RuntimeException(it.errorMessage)

                        // The token is saved before sending, so a fetched token is kept even if
                        // the send fails.
                        savedToken = it
                        val event = AmazonDeviceEvent(it.accessToken, deviceIdToTrigger)
                        ClientAmazonEvents.getClient(it.eventReportUrl)
                            .send("Bearer ${it.accessToken}", event)
                            .ignoreElement()
                    }
                }
            }?: Completable.error(RuntimeException("No device id to trigger"))
        }
    }
}
