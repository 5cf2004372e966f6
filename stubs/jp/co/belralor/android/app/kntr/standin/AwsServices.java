/*
 * Stand-in for the AWS services OfflineSqsManager uses, enough for the AWS SDK to send: Cognito
 * Identity (GetId, GetCredentialsForIdentity; JSON 1.1) gives an identity and short-lived keys
 * (signatures are not checked), and SQS (query protocol: GetQueueUrl, SendMessage) keeps the
 * messages it receives in the offline queues ("offline_NN", "stg2_offline_NN", "dev3_offline_NN").
 */
package jp.co.belralor.android.app.kntr.standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AwsServices {
    /** Queues per environment; the game server's getqueue/ tells the app this number. */
    static final int QUEUE_COUNT = 10;
    private static final String ACCOUNT = "000000000000";
    private static final String SQS_XMLNS = "http://queue.amazonaws.com/doc/2012-11-05/";

    /** One message an SQS queue received. */
    public static final class Message {
        public final String queue;
        public final String body;

        Message(String queue, String body) {
            this.queue = queue;
            this.body = body;
        }
    }

    private final List<Message> messages = new ArrayList<>();

    /** The messages received so far, oldest first. */
    public synchronized List<Message> messages() {
        return new ArrayList<>(messages);
    }

    synchronized boolean serve(Call c) throws IOException {
        if (c.host.startsWith("cognito-identity.")) {
            cognito(c, c.host.split("\\.")[1]);
            return true;
        }
        if (c.host.startsWith("sqs.")) {
            sqs(c);
            return true;
        }
        return false;
    }

    private void cognito(Call c, String region) throws IOException {
        String target = String.valueOf(c.header("X-Amz-Target"));
        Map<?, ?> request = new Gson().fromJson(new String(c.body, StandardCharsets.UTF_8), Map.class);
        Object id = request == null ? null : request.get("IdentityId");
        Object answer;
        if (target.endsWith(".GetId") && request != null && request.get("IdentityPoolId") != null) {
            answer = GameServer.map("IdentityId", region + ":" + UUID.randomUUID());
        } else if (target.endsWith(".GetCredentialsForIdentity") && id != null && id.toString().startsWith(region + ":")) {
            answer = GameServer.map("IdentityId", id, "Credentials", GameServer.map(
                    "AccessKeyId", "ASIA" + random(16), "SecretKey", random(40), "SessionToken", random(64),
                    "Expiration", Instant.now().getEpochSecond() + 3600));
        } else {
            c.send(400, "application/x-amz-json-1.1", new Gson().toJson(GameServer.map(
                    "__type", "ResourceNotFoundException", "message", "No such identity or operation: " + target)));
            return;
        }
        c.send(200, "application/x-amz-json-1.1", new Gson().toJson(answer));
    }

    private void sqs(Call c) throws IOException {
        String action = String.valueOf(c.param("Action"));
        // SendMessage goes to the queue's URL (https://sqs.<region>.amazonaws.com/<account>/<name>).
        String queue = c.param("QueueName");
        if (queue == null) {
            String url = c.param("QueueUrl") != null ? c.param("QueueUrl") : c.path;
            queue = url.substring(url.lastIndexOf('/') + 1);
        }
        // Only the offline queues exist here, and any other name gets NonExistentQueue, whereas
        // real SQS serves every queue the account has created; a name must end in two digits below
        // QUEUE_COUNT, so "offline_07" is served and "offline_10" is not.
        if (!queue.matches("(stg2_|dev3_)?offline_\\d\\d") || Integer.parseInt(queue.substring(queue.length() - 2)) >= QUEUE_COUNT) {
            sqsError(c, "AWS.SimpleQueueService.NonExistentQueue", "The specified queue does not exist for this wsdl version.");
        } else if (action.equals("GetQueueUrl")) {
            c.xml(sqsAnswer(action, "<QueueUrl>https://" + c.host + "/" + ACCOUNT + "/" + queue + "</QueueUrl>"));
        } else if (action.equals("SendMessage") && c.param("MessageBody") != null) {
            String body = c.param("MessageBody");
            // Messages are only recorded, and no ReceiveMessage or DeleteMessage exists, so
            // nothing ever leaves this list, unlike an SQS queue.
            messages.add(new Message(queue, body));
            c.xml(sqsAnswer(action, "<MD5OfMessageBody>" + md5(body) + "</MD5OfMessageBody><MessageId>"
                    + UUID.randomUUID() + "</MessageId>"));
        } else {
            sqsError(c, "InvalidAction", "The action " + action + " is not valid for this endpoint.");
        }
    }

    private static String sqsAnswer(String action, String result) {
        return "<?xml version=\"1.0\"?><" + action + "Response xmlns=\"" + SQS_XMLNS + "\"><" + action + "Result>"
                + result + "</" + action + "Result><ResponseMetadata><RequestId>" + UUID.randomUUID()
                + "</RequestId></ResponseMetadata></" + action + "Response>";
    }

    private static void sqsError(Call c, String code, String message) throws IOException {
        c.send(400, "text/xml", "<?xml version=\"1.0\"?><ErrorResponse xmlns=\"" + SQS_XMLNS + "\"><Error><Type>Sender</Type><Code>"
                + code + "</Code><Message>" + message + "</Message><Detail/></Error><RequestId>" + UUID.randomUUID()
                + "</RequestId></ErrorResponse>");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random(int length) {
        StringBuilder s = new StringBuilder();
        while (s.length() < length) s.append(UUID.randomUUID().toString().replace("-", "").toUpperCase());
        return s.substring(0, length);
    }
}
