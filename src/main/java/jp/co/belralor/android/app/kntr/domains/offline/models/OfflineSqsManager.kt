/*
 * Turns offline location logs into signed Base64 messages and sends them one by one to Amazon SQS,
 * then marks each log as sent or failed. Each message is a tab-separated line that ends in an
 * HMAC-SHA256 over the same four fields. The nested SqsClient holds the AWS client, which uses
 * Cognito credentials in the ap-northeast-1 region. For every message it picks a queue at random
 * from a count kept in PreferenceStorage. setQueueCount writes that count, and each later send
 * reads it again.
 */
package jp.co.belralor.android.app.kntr.domains.offline.models

import com.amazonaws.AmazonClientException
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Regions
import com.amazonaws.services.sqs.AmazonSQSClient
import com.amazonaws.services.sqs.model.SendMessageRequest
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.sharedmodels.Env
import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage
import jp.co.belralor.android.app.kntr.traditional.lib.Base64
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import rx.Observable
import java.util.Random
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class OfflineSqsManager() {
    /**
     * The client is created when the manager is constructed, so constructing it needs App.context
     * to be ready.
     */
    private val client = SqsClient()

    /**
     * Message layout is token, lat, lon, createdOn and hash, separated by tabs and then
     * Base64-encoded. The hash is built from the same four values held in checkMap.
     */
    private fun convertToBase64(format: OfflineLogFormat): String {
        val checkMap = HashMap<String, String>().apply {
            put(BUNDLE_KEY_LAT, format.latitude.toString())
            put(BUNDLE_KEY_LON, format.longitude.toString())
            put(BUNDLE_KEY_TOKEN, format.userToken)
            put(BUNDLE_KEY_DATETIME, format.createdOn)
        }

        val raw = with(format) {
            "${userToken}\t${latitude}\t${longitude}\t${createdOn}\t${getHash(checkMap)}"
        }

        return Base64.encodeBytes(raw.toByteArray())
    }

    private fun getHash(map: HashMap<String, String>): String {
        val valueList = StringBuilder()

        // Sorting the keys gives the order datetime, lat, lon, token. The values are joined in
        // that order, which differs from the field order of the message.
        for (key in map.keys.sorted()) {
            valueList.append(map[key])
        }

        // SALT is Base64-decoded, and its bytes become the HMAC-SHA256 key. The digest is
        // Base64-encoded before it is placed in the message.
        val secret = String(android.util.Base64.decode(SALT, android.util.Base64.DEFAULT))
        val hmac = Mac.getInstance("hmacSHA256")
        hmac.init(SecretKeySpec(secret.toByteArray(), "hmacSHA256"))

        return Base64.encodeBytes(hmac.doFinal(valueList.toString().toByteArray()))
    }

    /**
     * A null or empty list yields a new empty list. Otherwise every log is sent synchronously on
     * the calling thread, and its status is set in place. A failed send does not stop the loop,
     * and the same list instance is emitted afterwards.
     */
    fun sendToSqs(logs: ArrayList<OfflineLogFormat>?): Observable<ArrayList<OfflineLogFormat>> {
        if (logs != null && !logs.isEmpty()) {
            var result: String?
            for(log in logs) {
                result = client.send(convertToBase64(log))
                KntrLog.d("SendMessageResult : ${result}")
                // send returns null only after catching an AmazonClientException. Any non-null
                // result counts as success.
                log.setStatus(when (result) {
                    null -> OfflineLogFormat.Status.STATUS_SEND_FAILED
                    else -> OfflineLogFormat.Status.STATUS_SEND_SUCCESS
                })
            }
            return Observable.just(logs)
        } else {
            return Observable.just(ArrayList<OfflineLogFormat>())
        }
    }

    fun setQueueCount(count: Int) {
        client.setQueueCount(count)
    }

    private class SqsClient() {
        var client: AmazonSQSClient

        /**
         * The endpoint is set explicitly so that requests go to the Tokyo SQS host.
         */
        init {
            client = AmazonSQSClient(CognitoCachingCredentialsProvider(
                        App.context
                    ,   identityPoolId()
                    ,   Regions.AP_NORTHEAST_1
                ))

            client.setEndpoint(AWS_ENDPOINT)
        }

        /**
         * The pool ID is chosen by Env.isProduction and stored Base64-encoded. It is decoded on
         * each call.
         */
        private fun identityPoolId(): String {
            val key = when (Env.isProduction) {
                true -> "YXAtbm9ydGhlYXN0LTE6YjMzOWViNDItYzIxOC00ZTkxLTk4MjEtMGM2ZWY4YTNmYTRi"
                false -> "YXAtbm9ydGhlYXN0LTE6YzhiMmEwNWItYTYwNy00MWRiLTg1MjItMDk4NjdiNWJhYjE4"
            }
            return String(android.util.Base64.decode(key, android.util.Base64.DEFAULT))
        }

        /**
         * Non-production builds get a prefix: "stg2_" for staging and "dev3_" otherwise. The name
         * ends in "offline_" plus a random zero-padded number in [0, count). With count 10 on
         * staging the result might be "stg2_offline_07". A count of 100 or more can produce three
         * digits.
         */
        private fun queueName(): String {
            var head = ""
            with(Env) {
                if (!isProduction) {
                    head += when (isStaging) {
                        true -> "stg2_"
                        else -> "dev3_"
                    }
                }
            }

            val count = PreferenceStorage.getInt(PREFERENCE_KEY_STRING, QUEUE_COUNT_DEFAULT)
            // Random.nextInt throws on a count of zero or less. setQueueCount never stores such a
            // count, so only the stored default or a positive value reaches this line.
            val number = String.format("%02d", Random().nextInt(count))

            return "${head}offline_" + number
        }

        fun send(message: String): String? {
            var code: String? = null

            try {
                // The queue URL is looked up on every send, and the queue is picked anew each
                // time. The messages of one batch can therefore spread over several queues.
                val url = client.getQueueUrl(queueName()).queueUrl
                val req = SendMessageRequest(url, message)
                // The string form of the result is used only as a non-null success marker and for
                // logging.
                code = client.sendMessage(req).toString()
            }
            catch (e: AmazonClientException) {
                code = null
                KntrLog.printStackTrace(e)
            }

            return code
        }

        /**
         * A count of zero or less is replaced by QUEUE_COUNT_DEFAULT, so a call with -3 stores 10.
         */
        fun setQueueCount(count: Int) {
            val fix = when (count > 0) {
                true -> count
                false -> QUEUE_COUNT_DEFAULT
            }
            PreferenceStorage.setInt(PREFERENCE_KEY_STRING, fix)
        }

        companion object {
            private const val AWS_ENDPOINT: String = "https://sqs.ap-northeast-1.amazonaws.com"
            private const val PREFERENCE_KEY_STRING = "OFFLINE_QUEUE_LENGTH"
            private const val QUEUE_COUNT_DEFAULT = 10
        }
    }

    companion object {
        const val SALT = "cnVieW9ucmFpbHM="
        const val BUNDLE_KEY_TOKEN = "token"
        const val BUNDLE_KEY_LAT = "lat"
        const val BUNDLE_KEY_LON = "lon"
        const val BUNDLE_KEY_DATETIME = "datetime"
        const val BUNDLE_KEY_SEND_STATUS = "send_status"
    }
}
