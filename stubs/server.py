#!/usr/bin/env python3
"""Stub server: stands in, on this machine, for the lectures server (json1.php) and the YouTube
Data API v3 list calls, answering from lectures.json and youtube.json beside this file.

  python3 stubs/server.py              serve on localhost:8765 until stopped
  python3 stubs/server.py CMD ARGS...  serve while CMD runs, then exit with its code
"""
import json, os, subprocess, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
LECS = json.load(open(os.path.join(HERE, 'lectures.json'), encoding='utf-8'))
TUBE = json.load(open(os.path.join(HERE, 'youtube.json'), encoding='utf-8'))
THUMB = open(os.path.join(HERE, 'thumb.png'), 'rb').read()


def lectures(q, host):
    """json1.php: categories of a parent, or lectures by category, by date or by search text."""
    if 'categ' in q and 'per_page' not in q:
        return [{'id': c['id'], 'name': c['name']} for c in LECS['categories'] if str(c['parent']) == q['categ']]
    found = LECS['lectures']
    if 's' in q:
        s = q['s'].lower()
        found = [l for l in found if any(s in l[k].lower() for k in ('title', 'urdutitle', 'content', 'tags'))]
    elif 'order' in q:
        found = sorted(found, key=lambda l: l['date'], reverse=q['order'] == 'desc')
    elif 'categ' in q:
        found = [l for l in found if l['categ'] == q['categ']]
    else:
        return None
    return [dict(l, urls=['http://%s/audio/%d.mp3' % (host, l['id'])]) for l in found[:int(q['per_page'])]]


def youtube(kind, q, host):
    """playlists, playlistItems and search in the public JSON shape, paged by maxResults/pageToken."""
    def snippet(title, thumb):
        return {'title': title, 'thumbnails': {'default': {'url': 'http://%s/thumbs/%s.png' % (host, thumb)}}}
    lists = TUBE['playlists']
    if kind == 'playlists':
        items = [dict(id=p['id'], kind='youtube#playlist', snippet=snippet(p['title'], p['id']))
                 for p in lists if p['channelId'] == q.get('channelId')]
    elif kind == 'playlistItems':
        items = [dict(id=p['id'] + v, kind='youtube#playlistItem',
                      snippet=dict(snippet(t, v), playlistId=p['id'], position=i,
                                   resourceId={'kind': 'youtube#video', 'videoId': v}))
                 for p in lists if p['id'] == q.get('playlistId') for i, (v, t) in enumerate(p['videos'])]
    elif kind == 'search':
        text = q.get('q', '').lower()
        items = [dict(id={'kind': 'youtube#video', 'videoId': v}, kind='youtube#searchResult', snippet=snippet(t, v))
                 for p in lists if p['channelId'] == q.get('channelId') for v, t in p['videos'] if text in t.lower()]
    else:
        return None
    start, size = int(q.get('pageToken', 'P0')[1:]), min(int(q.get('maxResults', 5)), 50)
    answer = {'items': items[start:start + size],
              'pageInfo': {'totalResults': len(items), 'resultsPerPage': size}}
    if start + size < len(items):
        answer['nextPageToken'] = 'P%d' % (start + size)
    return answer


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        host = self.headers.get('Host', 'localhost:8765')
        if url.path.startswith('/thumbs/') and url.path.endswith('.png'):
            return self.send(200, THUMB, 'image/png')
        if url.path == '/json1.php':
            answer = lectures(q, host)
        elif url.path.startswith('/youtube/v3/'):
            if not q.get('key'):
                return self.send(403, json.dumps({'error': {'code': 403, 'message': 'API key missing'}}))
            answer = youtube(url.path[len('/youtube/v3/'):], q, host)
        else:
            answer = None
        if answer is None:
            return self.send(404, '{"error": "not found"}')
        self.send(200, json.dumps(answer, ensure_ascii=False))

    def send(self, status, body, kind='application/json; charset=utf-8'):
        body = body.encode('utf-8') if isinstance(body, str) else body
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', 8765), Handler)
    if len(sys.argv) == 1:
        server.serve_forever()
    threading.Thread(target=server.serve_forever, daemon=True).start()
    sys.exit(subprocess.call(sys.argv[1:]))
