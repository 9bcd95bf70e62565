#!/usr/bin/env python3
"""Stand-in for the app's content server, which is not to be had here.

Serves the categories and channels of data.json beside it, in the form rests.ApiInterface reads:
  /api/categories                      all categories
  /api/recent?page=P&count=N           channels, newest first, a page at a time, with count_total
  /api/category?id=CID&page=P&count=N  one category's channels, a page at a time
  /api/search?search=WORD&count=N      channels whose name holds WORD, case-blind, N at most
  /images/ID.png                       a channel's placeholder image (a solid colour)
  /embed/ID.html                       a channel's embed page
  /streams/ID.wav                      a channel's progressive stream: a short generated tone
  /streams/ID.m3u8, /streams/ID-N.mp3  a channel's HLS stream: a media playlist and its segments
                                       of generated silence (MPEG audio frames)
A stream is served only to a request with the channel's headers: m as Referer, o as Origin and
a as User-Agent, each where the channel gives it; otherwise it answers 403.
With --encode the lists go Base64-encoded, as a JSON array, in posts2 / categories2 instead of
posts / categories (search answers plainly: the app's search reads posts only).
"{server}" in the data stands for this server's own address.

Usage: python3 stubs/server.py [--port 8765] [--encode] [--data FILE]
"""
import argparse
import base64
import json
import math
import os
import struct
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = {"categories": [], "channels": []}
CATEGORY_NAMES = {}
ENCODE = False
STREAMS = {}
SEGMENTS, SEGMENT_SECONDS = 3, 2
CHANNEL_HEADERS = (("m", "Referer"), ("o", "Origin"), ("a", "User-Agent"))


def solid_png(width, height, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = (b"\x00" + bytes(rgb) * width) * height
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def wav_tone(seconds=2, rate=8000, hertz=440):
    samples = b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * hertz * i / rate)))
                       for i in range(seconds * rate))
    return (b"RIFF" + struct.pack("<I", 36 + len(samples)) + b"WAVEfmt "
            + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16) + b"data" + struct.pack("<I", len(samples)) + samples)


def silent_mp3(seconds):
    # MPEG-1 Layer III frames (32 kbit/s, 44.1 kHz, mono, 104 bytes, 1152 samples each) whose
    # empty side information decodes to silence.
    return (b"\xff\xfb\x10\xc0" + bytes(100)) * math.ceil(seconds * 44100 / 1152)


def hls_playlist(channel_id):
    lines = ["#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:%d" % SEGMENT_SECONDS, "#EXT-X-MEDIA-SEQUENCE:0"]
    for n in range(SEGMENTS):
        lines += ["#EXTINF:%d.0," % SEGMENT_SECONDS, "%s-%d.mp3" % (channel_id, n)]
    return ("\n".join(lines + ["#EXT-X-ENDLIST", ""])).encode("ascii")


def streams(channels):
    """The stream files the channels' URLs name under {server}/streams/, each with its channel."""
    served, prefix = {}, "{server}/streams/"
    tone, silence = wav_tone(), silent_mp3(SEGMENT_SECONDS)
    for c in channels:
        name = c["channel_url"][len(prefix):] if c["channel_url"].startswith(prefix) else ""
        if name.endswith(".wav"):
            served[name] = (c, "audio/wav", tone)
        elif name.endswith(".m3u8"):
            served[name] = (c, "application/vnd.apple.mpegurl", hls_playlist(name[:-5]))
            for n in range(SEGMENTS):
                served["%s-%d.mp3" % (name[:-5], n)] = (c, "audio/mpeg", silence)
    return served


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
        body = {"status": "ok"}
        body.update(fields)
        if ENCODE and encode:
            body[key + "2"] = base64.b64encode(json.dumps(items).encode("utf-8")).decode("ascii")
        else:
            body[key] = items
        self.send(200, body)

    def page_of(self, channels, query):
        page, count = int(query.get("page", "1")), int(query.get("count", "10"))
        items = [self.channel(c) for c in channels[(page - 1) * count:page * count]]
        self.listing("posts", items, count_total=len(channels))

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path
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
        elif path.startswith("/streams/") and path[9:] in STREAMS:
            channel, content_type, body = STREAMS[path[9:]]
            sent = self.channel(channel)
            if any(sent[key] and self.headers.get(header) != sent[key] for key, header in CHANNEL_HEADERS):
                self.send(403, {"status": "error", "error": "not the channel's headers"})
            else:
                self.send(200, body, content_type)
        else:
            self.send(404, {"status": "error", "error": "not found"})


def main():
    global ENCODE, DATA, CATEGORY_NAMES, STREAMS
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
    STREAMS = streams(DATA["channels"])
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("content server on http://localhost:%d/" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
