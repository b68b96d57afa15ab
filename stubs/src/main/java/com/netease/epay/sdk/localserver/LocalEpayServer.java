/*
 * Every request is routed by the last segment of its path: handle reads the body (an empty one
 * counts as {}), records it in requests, and passes it to answer. answer first offers it to
 * creditPay, whose session-based paths skip the login check, and refuses other paths that lack
 * initJson or cookie. A path it does not know gets a 404 with an empty body, while unreadable JSON
 * or a bad amount gets BAD_REQUEST with status 200. Tests set and read the state through the
 * public fields and methods. Password, SMS and face checks that pass store the request's uuid,
 * which a single modify_security_phone then uses up.
 */
package com.netease.epay.sdk.localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.netease.loginapi.URSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the payment SDK's server, which is not rebuilt: a plain HTTP server on 127.0.0.1
 * at a free port that answers the SDK's POSTed JSON in the envelope {operationResp, detailMsg,
 * result}. It holds one account (name, balances, cards) and the orders it has been told of; an
 * order is unpaid until paid(orderId) is called. A request without the app's init data or a
 * cookie is refused as not logged in; one with them gets the user's session cookie for half an hour.
 */
public class LocalEpayServer implements AutoCloseable {
    public static final String NOT_LOGGED_IN = "010003";
    public static final String BAD_REQUEST = "010004";

    /** The account (the payment's main account) and the name it is shown under. */
    public String accountId = "1001";
    public String displayAccountId = "13800138000";
    public String realName;
    public String walletAmount = "0";
    public String withdrawAmount = "0";
    public String inspectAmount = "0";
    public String walletNote;
    public boolean hasShortPwd = true;
    /** The account's secure phone (11 digits), or null. */
    public String protectPhone;
    /** The SMS codes sent, by phone number (a deposit's or withdraw's under "dw"), as the phone would receive them. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The pay password (six digits) the account starts with; the long one is the same here and stays so. */
    public String payPassword = "123456";
    /** A short password the SDK has set since (set_short_pwd.htm): its digest, and the factor of that digest. */
    private String setPwdDigest;
    private String setPwdFactor;
    /** Deposit and withdraw: the check the submit needs ("shortPwd", "sms" or "pwd") and the limits. */
    public String validateType = "shortPwd";
    public String limitPerDeal = "5000.00";
    public String minAmount = "1.00";
    public String handFee = "0.00";
    private int withdrawals;
    /** Credit pay: the login tokens the app's users hold (token -> cookie), and the credit line (null: not opened). */
    public final Map<String, String> loginTokens = new ConcurrentHashMap<>();
    public String creditQuota;
    /** Credit pay sessions it has opened (session id -> cookie). */
    private final Map<String, String> creditSessions = new ConcurrentHashMap<>();
    /** When set, account steps (redirect_kylin.htm) are refused with this message. */
    public String blockedMessage;
    public final JSONArray cards = new JSONArray();
    /** The banks the user may pay with online (addEbank). */
    public final JSONArray ebanks = new JSONArray();
    /** The offer shown above the pay methods ({title, desc}); none unless a test sets one. */
    public JSONObject market;
    /** The offer to raise the pay limit ({code, title, desp}) the cashier shows; none unless a test sets one. */
    public JSONObject promoteLimit;
    /** Whether a payment may go on from another account (the cashier's switch), and the accounts switched to (sign-in name -> account id). */
    public boolean switchable;
    public final Map<String, String> switchedAccounts = new ConcurrentHashMap<>();
    /** Fingerprint pay: on, and whether the account may turn it on; the free pass (risk check off) and what it needs. */
    public boolean fingerprintPay;
    public boolean fingerprintSettable = true;
    public boolean freePassProtect;
    public boolean hasGeneralToken = true;
    /** The face check that serves every business (query_face_channel.data): "SENSETIME" or "WEBANK". */
    public String faceChannel = "WEBANK";
    /** Face orders it issued (upload_identity.data), each passed once the test says its face matched. */
    private final Map<String, Boolean> faceOrders = new ConcurrentHashMap<>();
    /** Card number prefixes and their banks (addCardBin). */
    private final Map<String, JSONObject> cardBins = new ConcurrentHashMap<>();
    /** The server's configs (key -> value) that query_config.data hands out. */
    public final Map<String, String> configs = new ConcurrentHashMap<>();
    /** Each request as received: "path" and "body" (the config query that every init of the SDK sends among them). */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> orderAmounts = new ConcurrentHashMap<>();
    private final Map<String, Boolean> paidOrders = new ConcurrentHashMap<>();
    /** The uuids its password, SMS and face checks passed, by account: each takes one change of secure phone. */
    private final Map<String, Set<String>> checkedUuids = new ConcurrentHashMap<>();
    /** Login sessions it has given (session id -> account id). */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalEpayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to hand SdkConfig.setEpaySdkUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Adds a card of the user and returns its quick pay id. */
    public String addCard(String bankName, String cardType, String cardNoTail) throws JSONException {
        String quickPayId = "Q" + (cards.length() + 1);
        cards.put(new JSONObject().put("bankName", bankName).put("cardType", cardType).put("cardNoTail", cardNoTail)
                .put("bankId", String.valueOf(cards.length() + 1)).put("bankQuickPayId", quickPayId)
                .put("singleLimit", "5000.00").put("dayLimit", "20000.00").put("limitDesp", "单笔5000元，单日20000元"));
        return quickPayId;
    }

    /** The user's card of that quick pay id, or null. */
    private JSONObject card(String quickPayId) {
        for (int i = 0; i < cards.length(); i++) {
            if (cards.optJSONObject(i).optString("bankQuickPayId").equals(quickPayId)) {
                return cards.optJSONObject(i);
            }
        }
        return null;
    }

    /** Adds a bank whose online banking the user may pay with. */
    public void addEbank(String bankId, String bankName) throws JSONException {
        ebanks.put(new JSONObject().put("bankId", bankId).put("bankName", bankName).put("availableAppBankId", bankId));
    }

    /** The user's prepaid cards (addPrecard): the cashier may take up to their balance off an order. */
    private final JSONArray precards = new JSONArray();

    public void addPrecard(String cardName, String balance) throws JSONException {
        precards.put(new JSONObject().put("cardName", cardName).put("balance", balance));
    }

    /** What the prepaid cards may pay of an amount (their balance, at most the amount), or null without cards. */
    private JSONObject precardInfo(String amount) throws JSONException {
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < precards.length(); i++) {
            total = total.add(new BigDecimal(precards.getJSONObject(i).getString("balance")));
        }
        return precards.length() == 0 ? null : new JSONObject().put("isUseable", total.signum() > 0)
                .put("deductionAmount", total.min(new BigDecimal(amount)).setScale(2).toPlainString()).put("precardList", precards);
    }

    /** An order the app's server has placed, waiting to be paid. */
    public void order(String orderId, String amount) {
        orderAmounts.put(orderId, amount);
    }

    /** Marks an order paid: only a test's own call does. */
    public void paid(String orderId) {
        paidOrders.put(orderId, true);
    }

    /** The user's face matched in the face check of this order. */
    public void faceMatched(String orderNo) {
        faceOrders.replace(orderNo, true);
    }

    /** The bank of card numbers that begin with binPrefix (query_card_info.htm). */
    public void addCardBin(String binPrefix, String bankId, String bankName, String cardType) throws JSONException {
        cardBins.put(binPrefix, new JSONObject().put("bankId", bankId).put("bankName", bankName).put("cardType", cardType));
    }

    /** The bank of the number with the account's holder (masked, none without a name); a number of no known bank is refused. */
    private JSONObject cardInfo(String cardNo) throws JSONException {
        JSONObject bank = bankOf(cardNo);
        return bank != null ? success(new JSONObject(bank.toString())
                .put("maskRealName", realName == null ? null : "*" + realName.substring(realName.length() - 1)))
                : failure("060040", "不支持该银行卡");
    }

    /** The bank of the longest known prefix of the number, or null. */
    private JSONObject bankOf(String cardNo) {
        String best = null;
        for (String prefix : cardBins.keySet()) {
            if (cardNo.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best != null ? cardBins.get(best) : null;
    }

    /** Gives a login session of the account, as a login to the server does. */
    public String session(String accountId) {
        String sessionId = "S" + (sessions.size() + 1);
        sessions.put(sessionId, accountId);
        return sessionId;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        path = path.substring(path.lastIndexOf('/') + 1);
        JSONObject reply;
        try {
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            requests.add(new JSONObject().put("path", path).put("body", body));
            reply = answer(path, body);
            if (body.has("initJson") || body.has("cookie")) {
                // the user's session, valid for half an hour from this answer
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + Integer.toHexString(
                        (body.optString("initJson") + body.optString("cookie")).hashCode()) + "; Max-Age=1800; Path=/");
            }
        } catch (JSONException | NumberFormatException e) {
            // a request it cannot read (bad JSON, a missing or bad amount) is answered with an error
            reply = new JSONObject(Map.of("operationResp", BAD_REQUEST, "detailMsg", "请求参数有误"));
        }
        byte[] out = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, JSONObject body) throws JSONException {
        JSONObject credit = creditPay(path, body);
        if (credit != null) {
            return credit;
        }
        if (!body.has("initJson") && !body.has("cookie")) {
            return failure(NOT_LOGGED_IN, "not logged in");
        }
        switch (path) {
            case "main.htm":
                return success(new JSONObject()
                        .put("balanceInfo", new JSONObject().put("amount", walletAmount).put("useable", "USEABLE"))
                        .put("cardCount", String.valueOf(cards.length())).put("hongbaoCount", "0")
                        .put("isAllowCharge", true).put("hasShortPwd", hasShortPwd).put("cardInfos", cards)
                        .put("hasProtectPhone", protectPhone != null).put("showProtectPhone", protectPhone != null)
                        .put("maskProtectPhone", mask(protectPhone)).put("hasGeneralToken", hasGeneralToken)
                        .put("isFreePassProtect", freePassProtect).put("fingerprintPermissionDto", fingerprint()));
            case "get_merchant_wallet_balance.htm":
                if (!"CBG_WALLET".equals(body.optString("walletType"))) {
                    return failure("010002", "unknown wallet");
                }
                return success(new JSONObject().put("identified", realName != null)
                        .put("maskRealName", realName == null ? null : "*" + realName.substring(realName.length() - 1))
                        .put("hasShortPwd", hasShortPwd).put("cardCount", String.valueOf(cards.length()))
                        .put("balanceInfo", new JSONObject().put("walletAmount", walletAmount)
                                .put("withdrawAmount", withdrawAmount).put("inspectAmount", inspectAmount)
                                .put("walletNote", walletNote))
                        .put("hasProtectPhone", protectPhone != null).put("maskProtectPhone", mask(protectPhone))
                        .put("fingerprintPermissionDto", fingerprint()));
            case "get_account_info.htm":
                return success(new JSONObject().put("mobile", mask(protectPhone)));
            case "query_biz_precheck_list.htm":
                JSONArray checks = new JSONArray().put(new JSONObject().put("checkType",
                        hasShortPwd ? "SHORT_PAY_PASSWORD&MOBILE_SMS" : "PAY_PASSWORD&MOBILE_SMS"));
                if (realName != null) {
                    checks.put(new JSONObject().put("checkType", "FACE_RECOGNITION"));
                }
                return success(new JSONObject().put("preCheckList", checks));
            case "validate_allow_operate_business.htm":
                String phone = body.optString("phoneNo");
                if (!phone.matches("1\\d{10}") || phone.equals(protectPhone)) {
                    return failure("090011", "该手机号不可用");
                }
                return success(new JSONObject());
            case "send_auth_code.htm":
                smsCodes.put(body.optString("phoneNo"), String.format("%06d", (int) (Math.random() * 1000000)));
                return success(new JSONObject());
            case "modify_security_phone.htm":
                String sent = smsCodes.get(body.optString("phoneNo"));
                if (sent == null || !sent.equals(body.optString("phoneAuthCode"))) {
                    return failure("090006", "验证码错误");
                }
                Set<String> checked = checkedUuids.get(account(body));
                if (checked == null || !checked.remove(body.optString("checkUuid"))) {
                    return failure("090087", "身份验证已失效，请重新验证");
                }
                smsCodes.remove(body.optString("phoneNo"));
                protectPhone = body.optString("phoneNo");
                return success(new JSONObject());
            case "get_market_balance.htm":
                return success(new JSONObject().put("hasShortPwd", hasShortPwd));
            case "get_pay_amount.htm":
                String amount = orderAmounts.get(body.optString("orderId"));
                if (amount == null) {
                    return failure("020001", "no such order");
                }
                JSONObject payCard = card(body.optString("cardId"));
                if (payCard != null && "QUICKPAY_PLATFORM_NOT_SUPPORT_PAYGATE".equals(payCard.optString("useable"))) {
                    return failure("016011", "该卡需重新签约，请更换支付方式或重新添加");
                }
                if (payCard != null && new BigDecimal(amount).compareTo(new BigDecimal(payCard.getString("dayLimit"))) > 0) {
                    return failure("017110", "超出该卡单日限额，请更换支付方式");
                }
                // the balance is shown when there is one, and pays when it is enough; the payer is the session's account
                boolean enough = new BigDecimal(walletAmount).compareTo(new BigDecimal(amount)) >= 0;
                String payer = account(body);
                return success(new JSONObject().put("orderAmount", amount).put("cardInfos", cards)
                        .put("balanceInfo", new JSONObject().put("amount", walletAmount).put("display", new BigDecimal(walletAmount).signum() > 0)
                                .put("useable", enough ? "USEABLE" : "NOT_ENOUGH").put("msg", enough ? null : "余额不足"))
                        .put("promoteLimit", promoteLimit).put("switchAccountPermit", switchable ? permit() : null)
                        .put("mainAccountId", accountId).put("accountId", payer).put("displayAccountId", displayName(payer))
                        .put("ebankInfo", new JSONObject().put("isDisplay", ebanks.length() > 0).put("ebanks", ebanks)
                                .put("ebankListUrl", url() + "ebank/list.html?orderId=" + body.optString("orderId")))
                        .put("precardInfo", precardInfo(amount)));
            case "can_change_account.htm":
                return success(permit());
            case "set_fingerprint_pay.htm":
                if (body.optBoolean("isOpen") && !fingerprintSettable) {
                    return failure("070001", "暂不支持开通指纹支付");
                }
                fingerprintPay = body.optBoolean("isOpen");
                return success(new JSONObject());
            case "set_free_pass_protect.htm":
                if (!verified(body)) {
                    return failure("060020", "支付密码错误");
                }
                freePassProtect = body.optBoolean("isFreePassProtect");
                return success(new JSONObject());
            case "get_market_position.htm":
                return market == null ? failure("020002", "no offer") : success(market);
            case "redirect_kylin.htm":
                return success(new JSONObject().put("kylinResult", redirect(body)));
            case "query_H5_ebank_url.htm":
                return success(new JSONObject().put("h5EbankUrl", body.optString("bankId").isEmpty() ? ""
                        : url() + "ebank/" + body.optString("bankId") + ".html?orderId=" + body.optString("orderId")));
            case "query_ebank_schema_info.htm":
                return success(new JSONObject().put("schema", body.optString("bankId").isEmpty() ? null
                        : "bank" + body.optString("bankId") + "://pay?orderId=" + body.optString("orderId")));
            case "upload_risk_info.htm":
                return success(new JSONObject());
            case "query_order_info.htm":
                boolean paid = paidOrders.containsKey(body.optString("orderId"));
                return success(new JSONObject().put("orderId", body.optString("orderId"))
                        .put("payStatus", paid ? "SUCCESS" : "WAIT_PAY").put("payStatusDesc", paid ? "已支付" : "订单未支付"));
            case "create_proxy_order.htm":
                String account = sessions.get(body.optString("sessionId"));
                if (account == null) {
                    return failure(NOT_LOGGED_IN, "session expired");
                }
                String proxyOrder = "P" + (orderAmounts.size() + 1);
                orderAmounts.put(proxyOrder, orderAmounts.getOrDefault(body.optString("orderId"), "0"));
                return success(new JSONObject().put("orderId", proxyOrder));
            case "query_face_channel.data":
                return success(new JSONObject().put("channel", faceChannel).put("difficulty", "NORMAL")
                        .put("sequences", "blink,nod").put("detectTimeout", "10").put("hackThreshold", "0.95"));
            case "upload_identity.data":
                String orderNo = "F" + (faceOrders.size() + 1);
                faceOrders.put(orderNo, false);
                return success(new JSONObject().put("faceId", "face-" + orderNo).put("orderNo", orderNo)
                        .put("appId", "app-" + body.optString("faceDetectBizType")).put("nonce", "n" + System.nanoTime())
                        .put("userId", body.optString("orderId", "user")).put("sign", Integer.toHexString(orderNo.hashCode())));
            case "fetch_face_result.data":
                Boolean matched = faceOrders.get(body.optString("orderNo"));
                if (matched == null) {
                    return failure("090107", "no such face order");
                }
                return matched ? checked(body, new JSONObject().put("orderNo", body.optString("orderNo")))
                        : failure("090142", "人脸比对未通过");
            case "query_card_info.htm":
                return cardInfo(body.optString("cardNo"));
            case "query_config.data":
                // the configs asked for whose value differs from the one the SDK holds (by its hash)
                JSONArray asked = body.optJSONArray("configQuery");
                JSONArray infos = new JSONArray();
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    String key = asked.getJSONObject(i).optString("configKey");
                    String hash = configs.containsKey(key) ? digest("MD5", configs.get(key)) : null;
                    if (hash != null && !hash.equals(asked.getJSONObject(i).optString("configValueHash"))) {
                        infos.put(new JSONObject().put("configKey", key).put("configValue", configs.get(key))
                                .put("configValueHash", hash));
                    }
                }
                return success(new JSONObject().put("configInfos", infos));
            case "deposit_withdraw_info.htm":
                return success(new JSONObject().put("cardInfos", cards).put("validateType", validateType)
                        .put("canWithdrawAmount", withdrawAmount).put("limitPerDeal", limitPerDeal)
                        .put("minAmount", minAmount).put("withdrawHandFee", handFee).put("hasShortPwd", hasShortPwd)
                        .put("accountMobile", mask(protectPhone)));
            case "withdraw_check_limit.htm":
                if (new BigDecimal(body.optString("withdrawAmount")).compareTo(new BigDecimal(limitPerDeal)) > 0) {
                    return failure("060010", "超出单笔提现限额");
                }
                return success(new JSONObject());
            case "send_withdraw_auth_code.htm":
            case "send_charge_authcode.htm":
                smsCodes.put("dw", String.format("%06d", (int) (Math.random() * 1000000)));
                return success(new JSONObject().put("chargeId", "C" + requests.size()).put("oriMerchSeq", "S" + requests.size()));
            case "validate_pwd.htm":
                return body.optString("password").equals(payPwd(body)) ? checked(body, new JSONObject())
                        : failure("060020", "支付密码错误");
            case "send_verify_sms.htm":
                if (protectPhone == null) {
                    return failure("090012", "未绑定安全手机");
                }
                smsCodes.put(protectPhone, String.format("%06d", (int) (Math.random() * 1000000)));
                return success(new JSONObject().put("mobile", mask(protectPhone)));
            case "validate_sms.htm":
                return verified(body) ? checked(body, new JSONObject()) : failure("060021", "验证码错误");
            case "quick_pay.htm":
                if (!orderAmounts.containsKey(body.optString("orderId"))) {
                    return failure("020001", "no such order");
                }
                if ("quickpay".equals(body.optString("payMethod")) && card(body.optString("cardId")) == null) {
                    return failure("060042", "该卡不属于当前账户");
                }
                BigDecimal due = new BigDecimal(orderAmounts.get(body.optString("orderId")))
                        .subtract(new BigDecimal(body.optString("prepayAmount", "0")));
                if ("balance".equals(body.optString("payMethod")) && due.compareTo(new BigDecimal(walletAmount)) > 0) {
                    return failure("060035", "余额不足");
                }
                return verified(body) ? success(new JSONObject().put("orderId", body.optString("orderId")))
                        : failure("060020", "支付密码错误");
            case "set_short_pwd.htm":
                if (hasShortPwd && !verified(body)) {
                    return failure("060020", "验证未通过");
                }
                smsCodes.remove(String.valueOf(protectPhone));
                setPwdDigest = body.optString("newPwd");
                setPwdFactor = factor(body);
                hasShortPwd = true;
                return success(new JSONObject());
            case "charge.htm":
            case "finish_withdraw.htm":
            case "merchant_wallet_withdraw.htm":
                return depositWithdraw(path, body);
            case "add_bank_card.htm":
                return addBankCard(body);
            default:
                return null;
        }
    }

    /**
     * Adds a card of a known bank once the code sent to its phone is given, with the holder's name and id
     * number when the account has no name yet; the card's phone becomes the secure phone when there is none.
     * With a quickPayId the user's card of that id is signed again (the number must end as it does).
     */
    private JSONObject addBankCard(JSONObject body) throws JSONException {
        String cardNo = body.optString("cardNo");
        String phone = body.optString("mobilePhone");
        JSONObject bank = bankOf(cardNo);
        if (bank == null) {
            return failure("060040", "不支持该银行卡");
        }
        if (!phone.matches("1\\d{10}") || !body.optString("authCode").equals(smsCodes.get(phone))) {
            return failure("090006", "验证码错误");
        }
        if (realName == null) {
            if (body.optString("realName").isEmpty() || !body.optString("idNo").matches("\\d{17}[\\dXx]")) {
                return failure("050002", "请填写持卡人姓名和身份证号");
            }
            realName = body.optString("realName");
        }
        JSONObject signed = card(body.optString("quickPayId"));
        if (signed != null && !cardNo.endsWith(signed.optString("cardNoTail"))) {
            return failure("060041", "卡号与原卡不符");
        }
        smsCodes.remove(phone);
        if (protectPhone == null) {
            protectPhone = phone;
        }
        if (signed != null) {
            signed.remove("useable");
        } else {
            addCard(bank.getString("bankName"), bank.getString("cardType"), cardNo.substring(cardNo.length() - 4));
            signed = cards.getJSONObject(cards.length() - 1);
        }
        return success(signed.put("mobile", mask(phone)));
    }

    /** A deposit or withdraw, once its check (password or SMS code) passes; a withdraw within the withdrawable amount. */
    private JSONObject depositWithdraw(String path, JSONObject body) throws JSONException {
        boolean passed = "sms".equals(body.optString("challengeType"))
                ? body.optString("authcode").equals(smsCodes.get("dw"))
                : body.optString("payPwd").equals(body.optBoolean("hasShortPwd") ? shortPwd(body) : digest("MD5", payPassword));
        if (!passed) {
            return failure("060020", "sms".equals(body.optString("challengeType")) ? "验证码错误" : "支付密码错误");
        }
        boolean charge = path.equals("charge.htm");
        BigDecimal amount = new BigDecimal(body.optString(charge ? "chargeAmount" : "withDrawAmount"));
        BigDecimal withdrawable = new BigDecimal(withdrawAmount);
        if (!charge && amount.compareTo(withdrawable) > 0) {
            return failure("060031", "可提现余额不足");
        }
        BigDecimal sign = charge ? BigDecimal.ONE : BigDecimal.ONE.negate();
        walletAmount = new BigDecimal(walletAmount).add(amount.multiply(sign)).toPlainString();
        withdrawAmount = withdrawable.add(amount.multiply(sign)).toPlainString();
        return success(new JSONObject().put("withdrawId", charge ? null : "W" + (++withdrawals))
                .put("totalAmount", amount.toPlainString()).put("handFee", handFee)
                .put("actualAmount", amount.subtract(new BigDecimal(handFee)).toPlainString())
                .put("finishTimeDesc", "预计2小时内到账"));
    }

    /** The short password as the SDK sends it: SHA-256 of "factor:password", the factor being the app's init sign. */
    private String shortPwd(JSONObject body) {
        if (setPwdDigest != null) {
            return factor(body).equals(setPwdFactor) ? setPwdDigest : null;
        }
        return digest("SHA-256", factor(body) + ":" + payPassword);
    }

    private static String factor(JSONObject body) {
        return body.optString("shortPwdEncodeFactor", body.optString("initSign", body.optString("sign")));
    }

    /** The pay password a check expects: the short one, or the long one (MD5) when hasShortPwd is false. */
    private String payPwd(JSONObject body) {
        return body.optBoolean("hasShortPwd", true) ? shortPwd(body) : digest("MD5", payPassword);
    }

    /** The account a request is made for: its session's, else the main one. */
    private String account(JSONObject body) {
        return sessions.getOrDefault(body.optString("sessionId"), accountId);
    }

    /** A passed check; the uuid it was made for (when the request names one) may then change that account's secure phone. */
    private JSONObject checked(JSONObject body, JSONObject result) throws JSONException {
        if (!body.optString("uuid").isEmpty()) {
            checkedUuids.computeIfAbsent(account(body), k -> ConcurrentHashMap.newKeySet()).add(body.optString("uuid"));
        }
        return success(result);
    }

    /** The account's own check (its challenge): the code last sent to its secure phone, or its pay password. */
    private boolean verified(JSONObject body) {
        return "sms".equals(body.optString("challengeType"))
                ? protectPhone != null && body.optString("authcode").equals(smsCodes.get(protectPhone))
                : body.optString("payPwd").equals(payPwd(body));
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Credit pay: a device registration (with the app's sign, and a cookie or a login token it knows) opens a
     * session; the pages' addresses, the account and activate-and-pay need one. Activate-and-pay succeeds only
     * for an order the test has paid.
     */
    private JSONObject creditPay(String path, JSONObject body) throws JSONException {
        String session = body.optString("sessionId");
        switch (path) {
            case "device_regist.htm":
                if (body.has("reRegisterSalt")) {
                    return register(body);
                }
                String cookie = body.has("cookie") ? body.optString("cookie") : loginTokens.get(body.optString("loginToken"));
                if (cookie == null || cookie.isEmpty() || body.optString("appPlatformSign").isEmpty()) {
                    return failure(NOT_LOGGED_IN, "not logged in");
                }
                String id = "CP" + (creditSessions.size() + 1);
                creditSessions.put(id, cookie);
                return success(new JSONObject().put("sessionId", id).put("accountId", "user" + creditSessions.size()));
            case "get_cookie_by_token.htm":
                String byToken = loginTokens.get(body.optString("loginToken"));
                return byToken == null ? failure(NOT_LOGGED_IN, "unknown token")
                        : success(new JSONObject().put("cookie", byToken).put("cookieType", "URS"));
            case "index.htm":
            case "installment.htm":
            case "apply_and_pay.htm":
            case "add_merchantWallet_sub_order.htm":
            case "get_XD_account_info.htm":
                break;
            default:
                return null;
        }
        if (!creditSessions.containsKey(session)) {
            return failure(NOT_LOGGED_IN, "no session");
        }
        String orderId = body.optString("orderId");
        switch (path) {
            case "index.htm":
                return success(new JSONObject().put("url", url() + "quhua/index.html?session=" + session));
            case "installment.htm":
                return orderAmounts.containsKey(orderId)
                        ? success(new JSONObject().put("url", url() + "quhua/installment.html?orderId=" + orderId))
                        : failure("020001", "no such order");
            case "add_merchantWallet_sub_order.htm":
                return success(new JSONObject().put("merchantWalletSubOrderId", orderId + "-W"));
            case "apply_and_pay.htm":
                return paidOrders.containsKey(orderId) ? success(new JSONObject()) : failure("024073", "订单未支付");
            default:
                return success(new JSONObject().put("xdAccountInfo", new JSONObject()
                        .put("activated", creditQuota != null).put("quota", creditQuota)
                        .put("channel", body.optString("channel"))));
        }
    }

    /** Whether the payment may go on from another account, and the accounts switched to before. */
    private JSONObject permit() throws JSONException {
        JSONArray history = new JSONArray();
        for (Map.Entry<String, String> account : switchedAccounts.entrySet()) {
            history.put(new JSONObject().put("accountId", account.getValue()).put("displayAccountId", account.getKey()).put("useable", true));
        }
        return new JSONObject().put("switchable", switchable).put("smsUseable", true).put("nonce", "N" + System.nanoTime())
                .put("historyAccountList", history);
    }

    /**
     * A switch's registration: a sign-in token the sign-in service issued for loginId opens a session of
     * that account (a new account id the first time).
     */
    private JSONObject register(JSONObject body) throws JSONException {
        String name = body.optString("loginId");
        if (!name.equals(URSdk.TOKENS.get(body.optString("loginToken")))) {
            return failure(NOT_LOGGED_IN, "not logged in");
        }
        if (!switchedAccounts.containsKey(name)) {
            switchedAccounts.put(name, String.valueOf(Long.parseLong(accountId) + switchedAccounts.size() + 1));
        }
        String account = switchedAccounts.get(name);
        return success(new JSONObject().put("sessionId", session(account)).put("accountId", account));
    }

    private String displayName(String account) {
        for (Map.Entry<String, String> switched : switchedAccounts.entrySet()) {
            if (switched.getValue().equals(account)) {
                return switched.getKey();
            }
        }
        return displayAccountId;
    }

    private JSONObject fingerprint() throws JSONException {
        return new JSONObject().put("isOpenFingerprintPay", fingerprintPay).put("isCanSetFingerprintPay", fingerprintSettable);
    }

    /** Where an account step goes on: refused (1000000), or done with a session for the uuid (1000003). */
    private JSONObject redirect(JSONObject body) throws JSONException {
        String command = body.optString("command");
        if ("relate_confirm".equals(command)) {
            return new JSONObject().put("kylinCode", "200");
        }
        if (!command.matches("ADDCARD|SHORTPWD|FACE|NAME_IDENTITY_CARD|CREDITPAY|REPAY")) {
            return new JSONObject().put("kylinCode", "400").put("kylinMsg", "unknown command " + command);
        }
        // a credit payment (or repayment) is done only for an order the test has paid
        boolean unpaid = command.matches("CREDITPAY|REPAY") && !paidOrders.containsKey(body.optString("orderId"));
        JSONObject data = unpaid ? new JSONObject().put("route", "1000000").put("ext", "订单未支付")
                : blockedMessage != null
                ? new JSONObject().put("route", "1000000").put("ext", blockedMessage)
                : new JSONObject().put("route", "1000003").put("ext", session("session:" + body.getJSONObject("data").optString("uuid"), body));
        return new JSONObject().put("kylinCode", "200").put("kylinData", data);
    }

    /** A session the account step opens, which credit pay requests may use. */
    private String session(String id, JSONObject body) {
        creditSessions.put(id, body.optString("cookie"));
        return id;
    }

    private static String mask(String phone) {
        return phone == null ? null : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static JSONObject success(JSONObject result) throws JSONException {
        return new JSONObject().put("operationResp", "000000").put("detailMsg", "").put("result", result);
    }

    private static JSONObject failure(String code, String msg) throws JSONException {
        return new JSONObject().put("operationResp", code).put("detailMsg", msg);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
