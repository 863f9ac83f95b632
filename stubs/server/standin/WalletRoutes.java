// Stand-in for the app's REST server (see ApiServer): coin packages, the wallet's history and the check of in-app purchases.
package standin;

import com.android.vending.billing.PlayBillingService;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WalletRoutes {

    static void register(ApiServer server) {
        Store store = server.store;

        server.route("GET", "/packages", r -> ApiServer.ok(Collections.singletonMap("list", store.data.getAsJsonArray("packages"))));

        // The wallet's entries of one type ("all" for every one), a page at a time.
        server.authed("GET", "/customers/history", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> entry : r.user.ledger) {
                if ("all".equals(r.param("type")) || entry.get("type").equals(r.param("type"))) found.add(entry);
            }
            return ApiServer.ok(ApiServer.page(found, r, "paginate_data"));
        });

        // A Play purchase of a known package, as Play issued it, is credited once; the same order
        // again, or one Play never issued, is refused.
        server.authed("POST", "/packages/verify-purchase", r -> {
            JsonObject pack = store.find("packages", "_id", r.param("package_id"));
            if (pack == null || !pack.get("sku").getAsString().equals(r.param("package_sku"))) {
                throw new ApiServer.Fail(400, "Invalid package");
            }
            String order = r.param("vendor_order_id", "");
            if (!PlayBillingService.getInstance().issued(order, r.param("purchase_key", ""), r.param("package_sku"))) {
                throw new ApiServer.Fail(400, "Invalid transaction");
            }
            if (!store.verifiedOrders.add(order)) throw new ApiServer.Fail(400, "This transaction has already been verified.");
            r.user.coins += pack.get("coins").getAsLong();
            store.record(r.user, "purchase", pack.get("coins").getAsLong() + " coins", pack.get("coins").getAsLong());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("valid_transaction", 1);
            data.put("coins", String.valueOf(r.user.coins));
            return ApiServer.ok(data);
        });
    }
}
