#!/usr/bin/env python3
"""Stand-in for the app's server, which can't be had here: keeps notes in memory.

Start: python3 stubs/api_server.py PORT  (listens on localhost only)
POST /api/notes with a JSON object whose "text" and "at" are strings stores the note
with a new id and the time it came, prints one line for it and answers 201 with the
stored note as JSON; any other body answers 400, any other path 404.
"""
import json
import sys
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from threading import Lock

notes = []
lock = Lock()


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body=None):
        data = json.dumps(body if body is not None else {"error": status}).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        if self.path != "/api/notes":
            return self.answer(404)
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            note = json.loads(raw)
        except ValueError:
            return self.answer(400)
        if not isinstance(note, dict) or not all(isinstance(note.get(k), str) for k in ("text", "at")):
            return self.answer(400)
        with lock:
            stored = {"id": len(notes) + 1, "text": note["text"], "at": note["at"],
                      "received": datetime.now(timezone.utc).isoformat()}
            notes.append(stored)
        print(f"note {stored['id']} at {stored['received']}: {stored['text']!r} "
              f"(reminder: {stored['at'] or 'none'})", flush=True)
        self.answer(201, stored)

    def log_message(self, *args):
        pass  # one line a note is printed above


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
