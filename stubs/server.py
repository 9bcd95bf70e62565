#!/usr/bin/env python3
"""Stand-in for the app's content server, which is not to be had here.

Serves the categories and channels of data.json beside it, in the form rests.ApiInterface reads:
  /api/categories                      all categories
  /api/recent?page=P&count=N           channels, newest first, a page at a time, with count_total
  /api/category?id=CID&page=P&count=N  one category's channels, a page at a time
  /api/search?search=WORD&count=N      channels whose name holds WORD, case-blind, N at most
  /images/ID.png                       a channel's placeholder image (a solid colour)
  /embed/ID.html                       a channel's embed page
With --encode the lists go Base64-encoded, as a JSON array, in posts2 / categories2 instead of
posts / categories (search answers plainly: the app's search reads posts only).
"{server}" in the data stands for this server's own address.

Usage: python3 stubs/server.py [--port 8765] [--encode] [--data FILE]
"""
import argparse
import base64
import json
import os
import struct
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = {"categories": [], "channels": []}
CATEGORY_NAMES = {}
ENCODE = False


def solid_png(width, height, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\x00" + bytes(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):

    def base(self):
        return "http://" + self.headers.get("Host", "localhost:%d" % self.server.server_port)

    def channel(self, c):
        out = {"m": "", "o": "", "a": "", "video_id": ""}
        out.update({k: v.replace("{server}", self.base()) for k, v in c.items() if k != "cid"})
        out["category_name"] = CATEGORY_NAMES[c["cid"]]
        out["channel_image"] = "%s/images/%s.png" % (self.base(), c["channel_id"])
        return out

    def send(self, code, body, content_type="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def listing(self, key, items, encode=True, **fields):
        body = {"status": "ok", "count": len(items)}
        body.update(fields)
        if ENCODE and encode:
            body[key + "2"] = base64.b64encode(json.dumps(items).encode("utf-8")).decode("ascii")
        else:
            body[key] = items
        self.send(200, body)

    def page_of(self, channels, query):
        page, count = int(query.get("page", "1")), int(query.get("count", "10"))
        items = [self.channel(c) for c in channels[(page - 1) * count:page * count]]
        self.listing("posts", items, count_total=len(channels), pages=-(-len(channels) // count))

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path
        try:
            if path == "/api/categories":
                self.listing("categories", DATA["categories"])
            elif path == "/api/recent":
                self.page_of(DATA["channels"], query)
            elif path == "/api/category" and query.get("id") in CATEGORY_NAMES:
                self.page_of([c for c in DATA["channels"] if c["cid"] == query["id"]], query)
            elif path == "/api/search":
                word = query.get("search", "").strip().lower()
                found = [self.channel(c) for c in DATA["channels"] if word and word in c["channel_name"].lower()]
                self.listing("posts", found[:int(query.get("count", "100"))], encode=False, count_total=len(found))
            elif path.startswith("/images/") and path.endswith(".png"):
                seed = zlib.crc32(path.encode())
                self.send(200, solid_png(160, 90, (seed & 0x7f, (seed >> 8) & 0x7f, 0x80 + ((seed >> 16) & 0x7f))), "image/png")
            elif path.startswith("/embed/") and path.endswith(".html"):
                channel = next((c for c in DATA["channels"] if c["channel_id"] == path[7:-5]), None)
                if channel is None:
                    self.send(404, {"status": "error", "error": "no such channel"})
                else:
                    self.send(200, ("<html><body><h1>%s</h1></body></html>" % channel["channel_name"]).encode("utf-8"),
                              "text/html; charset=utf-8")
            else:
                self.send(404, {"status": "error", "error": "not found"})
        except ValueError:
            self.send(400, {"status": "error", "error": "page and count must be numbers"})


def main():
    global ENCODE, DATA, CATEGORY_NAMES
    parser = argparse.ArgumentParser(description="Stand-in content server for the app")
    parser.add_argument("--port", type=int, default=8765, help="port on 127.0.0.1 (the app's server_url uses 8765)")
    parser.add_argument("--encode", action="store_true", help="send lists Base64-encoded in posts2 / categories2")
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"),
                        help="the JSON data file (data.json beside this script)")
    args = parser.parse_args()
    ENCODE = args.encode
    with open(args.data, encoding="utf-8") as f:
        DATA = json.load(f)
    CATEGORY_NAMES = {c["cid"]: c["category_name"] for c in DATA["categories"]}
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("content server on http://localhost:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
