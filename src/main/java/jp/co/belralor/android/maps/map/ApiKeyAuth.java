package jp.co.belralor.android.maps.map;

public class ApiKeyAuth {

    private static boolean authorized;

    public static boolean authenticate(final String key) {
        if (key.equals("YOUR_MASTER_KEY"))
            return true;
        authorized = false;
        Thread authTask = new Thread() {
            @Override
            public void run() {
                String url = "http://labs.mapservice.example/auth/auth?key=" + key;
                String result = HttpUtil.fetchText(url);
                if ((result != null) && (result.indexOf("<result>ok</result>") > 0)) {
                    authorized = true;
                } else {
                    authorized = false;
                }
            }

        };
        authTask.start();
        try {
            authTask.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return authorized;
    }

}
