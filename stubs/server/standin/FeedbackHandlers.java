/*
 * Stand-in for the maker's feedback server (placeholder host feedback-test.example): POST /feedback/submit stores each
 * submission (a form: content, type, extra, appType, environment) and answers with its number among those stored.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class FeedbackHandlers {
    private FeedbackHandlers() {
    }

    static void submit(HttpExchange exchange) throws IOException {
        StandInServer.record(exchange);
        int id = StandInServer.received(exchange.getRequestURI().getPath()).size();
        String reply = "{\"ret\":0,\"data\":{\"id\":" + id + "}}";
        StandInServer.reply(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }
}
