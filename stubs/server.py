#!/usr/bin/env python3
"""Stand-in for the app's API server and its Parse server, which can't be had here.

A small working replacement (Python 3 standard library): it serves every API method that the
app calls, from the orders, banners, pay rate limit and seeded responses of data.json beside it,
and keeps users and responses in memory. Under /parse/ it stores Parse installations and applies
the channel operations that the Parse SDK sends; it sends no pushes.

    python3 stubs/server.py [port]        (port 8080 by default)
"""
import base64
import datetime
import hashlib
import json
import os
import re
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PACKAGE = "com.telrivan"
EMAIL = re.compile(r"^[^@\s]+@[^@\s]+\.[^@\s]+$")

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

lock = threading.Lock()
today = datetime.date.today()
orders = {}
for order in DATA["orders"]:
    order = dict(order)
    # a date given as days from today keeps the data current
    order["data"] = (today + datetime.timedelta(days=order.pop("day_offset"))).strftime("%d.%m.%Y")
    orders[order["order_id"]] = order
responses = [dict(r) for r in DATA["responses"]]
registered = {user: {} for user in DATA["registered"]}
installations = {}
next_id = [1000]


def fail(code, msg):
    return {"success": False, "error_code": code, "error_msg": msg}


def free_places(order):
    taken = sum(1 for r in responses if r["order_id"] == order["order_id"] and r["status"] != "CANCELED")
    return order["places"] - taken


def vacansion(order, counted=True):
    item = {k: v for k, v in order.items() if k != "places"}
    item["vacansion_count"] = free_places(order) if counted else -1
    return item


def user_response(user, key, value):
    for r in responses:
        if r["user_id"] == user and r.get(key) is not None and r[key] == value:
            return r
    return None


def unset(user, key, value):
    r = user_response(user, key, value)
    if r is None:
        return fail(2, "Not found")
    if r.get("tabel_blocked"):
        return {"success": False, "error_msg": "Tabel bloced"}
    r["status"] = "CANCELED"
    return {"success": True}


def api(method, p):
    user = base64.b64decode(p.get("user_id", "")).decode("utf-8")
    signature = hashlib.md5((user + PACKAGE).encode("utf-8")).hexdigest()
    if p.get("signature") != signature:
        return fail(3, "Bad signature")
    if method == "getAllVacansionsV2":
        counted = p.get("vacantion_count_disable") != "1"
        return {"success": True, "user_register": user in registered,
                "vacansions": [vacansion(o, counted) for o in orders.values()]}
    if method == "getBanners":
        return {"success": True, "banners": DATA["banners"], "timeout": DATA["banners_timeout"]}
    if method == "getPricePerHour":
        return {"success": True, "price_per_hour": DATA["price_per_hour"]}
    if method == "setUserContactData":
        if p.get("email") and not EMAIL.match(p["email"]):
            return fail(1, "Неверный адрес e-mail")
        registered[user] = p
        return {"success": True}
    if method == "setPositionResponse":
        order_id = p.get("orderId", "")
        if order_id not in orders:
            return fail(2, "Order not found")
        for r in responses:
            if r["user_id"] == user and r["order_id"] == order_id and r["status"] != "CANCELED":
                return fail(1, "Already responded")
        next_id[0] += 1
        responses.append({"user_id": user, "order_id": order_id, "response_id": str(next_id[0]),
                          "position_id": None, "status": "NOT_SELECT", "comments": ""})
        return {"success": True}
    if method == "getMyResponses":
        return {"success": True, "responses": [
            {"response_id": r.get("response_id"), "position_id": r.get("position_id"),
             "comments": r.get("comments", ""), "status": r["status"],
             "vacansion": vacansion(orders[r["order_id"]])}
            for r in responses if r["user_id"] == user]}
    if method == "Unsetposition":
        return unset(user, "position_id", p.get("position_id"))
    if method == "unsetPositionResponse":
        return unset(user, "response_id", p.get("response_id"))
    return fail(2, "Unknown method")


def apply_ops(obj, body):
    """Applies Parse field operations (AddUnique, Add, Remove, Delete) or plain values."""
    for key, value in body.items():
        op = value.get("__op") if isinstance(value, dict) else None
        if op in ("AddUnique", "Add"):
            current = obj.setdefault(key, [])
            current.extend(v for v in value["objects"] if op == "Add" or v not in current)
        elif op == "Remove":
            obj[key] = [v for v in obj.get(key, []) if v not in value["objects"]]
        elif op == "Delete":
            obj.pop(key, None)
        else:
            obj[key] = value


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        parts = url.path.strip("/").split("/")
        with lock:
            if parts[:3] == ["parse", "classes", "_Installation"] and len(parts) == 4:
                if parts[3] in installations:
                    return self.answer(200, installations[parts[3]])
                return self.answer(404, {"code": 101, "error": "Object not found."})
            params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
            return self.answer(200, api(parts[-1], params))

    def parse_write(self):
        parts = urlparse(self.path).path.strip("/").split("/")
        length = int(self.headers.get("Content-Length", 0))
        body = json.loads(self.rfile.read(length) or b"{}")
        now = datetime.datetime.utcnow().strftime("%Y-%m-%dT%H:%M:%S.000Z")
        with lock:
            if parts[:3] != ["parse", "classes", "_Installation"]:
                return self.answer(404, {"code": 119, "error": "Not served"})
            if len(parts) == 3:
                object_id = uuid.uuid4().hex[:10]
                installations[object_id] = {"objectId": object_id, "createdAt": now}
                apply_ops(installations[object_id], body)
                return self.answer(201, {"objectId": object_id, "createdAt": now})
            if parts[3] not in installations:
                return self.answer(404, {"code": 101, "error": "Object not found."})
            apply_ops(installations[parts[3]], body)
            return self.answer(200, {"updatedAt": now})

    do_POST = parse_write
    do_PUT = parse_write

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stub server on port %d" % port, flush=True)
    server.serve_forever()
