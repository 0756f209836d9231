#!/usr/bin/env python3
# Stand-in for the app's backend (ServerHandler's https://api.golfbackend.example/api/...): a small
# HTTP server on 127.0.0.1 that keeps its state in memory, loaded from the data folder at start and
# never written back. Usage: server.py [--port N] [--data DIR]   (port 0 = a free port)
import argparse, base64, glob, hashlib, json, math, os, secrets, threading, time
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

TOKEN_LIFE = 3600
INFO = ('Name', 'WebsiteURL', 'StreetAddress', 'StreetAddress2', 'ZipCode', 'City', 'Country', 'Phone', 'Email')
USER = ('Firstname', 'Lastname', 'HCP', 'Membership', 'Gender', 'RegisterDate', 'ExtAccounts')


def now():
    d = datetime.now(timezone.utc)
    return d.strftime('%Y-%m-%dT%H:%M:%S.') + '%03d+0000' % (d.microsecond // 1000)


def parse_date(s):
    # The app's yyyy-MM-dd'T'HH:mm:ss.SSSZ; anything else (e.g. its 0000-00-00 placeholder) is the oldest date
    try:
        return datetime.strptime(str(s).strip(), '%Y-%m-%dT%H:%M:%S.%f%z')
    except ValueError:
        return datetime.min.replace(tzinfo=timezone.utc)


def md5(b):
    return base64.b64encode(hashlib.md5(b).digest()).decode()


class State:
    def __init__(self, data):
        self.lock = threading.Lock()
        with open(os.path.join(data, 'users.json'), encoding='utf-8') as f:
            self.users = {u['email'].lower(): u for u in json.load(f)}
        self.courses = {}
        for p in sorted(glob.glob(os.path.join(data, 'courses', '*.json'))):
            with open(p, encoding='utf-8') as f:
                c = json.load(f)
            self.courses[int(c['Info']['GolfCourseID'])] = c
        self.access, self.refresh, self.pins, self.rounds = {}, {}, {}, {}
        self.next_round = 1000
        self.next_club = 1 + max([c['PlayerClubID'] for u in self.users.values() for c in u['ClubSet']['Clubs']] or [0])
        self.received = {e: {'clubs': [], 'pins': [], 'rounds': {}} for e in self.users}

    def tokens(self, email):
        a, r = secrets.token_hex(24), secrets.token_hex(24)
        self.access[a] = (email, time.time() + TOKEN_LIFE)
        self.refresh[r] = email
        return {'success': True, 'access_token': a, 'refresh_token': r}

    def round(self, email, rid):
        rid = int(rid or 0)
        if self.rounds.get(rid) != email:
            rid = self.next_round = self.next_round + 1
            self.rounds[rid] = email
        return rid, self.received[email]['rounds'].setdefault(str(rid), {})

    def pins_date(self, cid):
        c = self.courses[cid]
        return c['Course'].get('CourseInfo', {}).get('PinsModifiedDate') or c['Info']['ModifiedDate']

    def flags(self, cid):
        # Each flag with the date it changed: the course file's at the pins date, uploaded pins at their upload
        base = self.pins_date(cid)
        out = {f['FairwayID']: (base, f) for f in self.courses[cid].get('Flags', [])}
        ids = {h.get('id') for h in self.courses[cid]['Course'].get('Course', {}).get('FairwayData', [])} | set(out)
        for fid, (d, f) in self.pins.items():
            if fid in ids:
                out[fid] = (d, f)
        return list(out.values())


def clubs_reply(u, removed=()):
    s = u['ClubSet']
    return {'Clubs': s['Clubs'] + list(removed), 'ClubCount': len(s['Clubs']), 'ModifiedDate': s['ModifiedDate']}


def course_item(S, u, cid):
    i = S.courses[cid]['Info']
    return {'GolfCourseID': cid, 'Name': i['Name'], 'Rating': i['Rating'], 'IsOwned': cid in u['OwnedCourses'], 'lat': i['lat'], 'lon': i['lon']}


def km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 12742 * math.asin(math.sqrt(a))


def api(S, email, path, arg, query, data):
    u = S.users[email]
    got = S.received[email]
    err = lambda text: {'success': False, 'error': text}
    if path == '/api/player/userinfo':
        return {k: u[k] for k in USER}
    if path == '/api/player/positions':
        return {'success': True}
    if path == '/api/clubs/getclubsetmodifieddate':
        return u['ClubSet']['ModifiedDate']
    if path == '/api/clubs/getclubs':
        return clubs_reply(u)
    if path == '/api/clubs/updateclubsv2':
        got['clubs'].append(data)
        kept, removed = [], []
        for c in data or []:
            if str(c.get('ClubType')).lower() == 'unknown':  # the phone's placeholder club (ClubID 0)
                continue
            if c.get('Remove'):
                removed.append(dict(c, Remove=True))
                continue
            c = dict(c, Remove=False)
            if not c.get('PlayerClubID'):
                c['PlayerClubID'] = S.next_club
                S.next_club += 1
            kept.append(c)
        u['ClubSet'] = {'ModifiedDate': now(), 'Clubs': kept}
        return clubs_reply(u, removed)
    if path == '/api/courses/findgolfcourse':
        if arg:
            if int(arg) not in S.courses:
                return err('Course not found')
            i = S.courses[int(arg)]['Info']
            return dict({k: i.get(k) for k in INFO}, IsOwned=int(arg) in u['OwnedCourses'], Credits=u['Credits'])
        if 'search' in query:
            text = query['search'][0].lower()
            return [course_item(S, u, c) for c in sorted(S.courses) if text in S.courses[c]['Info']['Name'].lower()]
        lat, lon = float(data['lat']), float(data['lon'])
        near = sorted((km(lat, lon, S.courses[c]['Info']['lat'], S.courses[c]['Info']['lon']), c) for c in S.courses)
        return [course_item(S, u, c) for d, c in near if d <= 50]
    if path in ('/api/courses/getgolfcoursev2', '/api/courses/getcoursemodifieddate'):
        if not arg or int(arg) not in S.courses:
            return err('Course not found')
        c = S.courses[int(arg)]
        return c['Course'] if path.endswith('v2') else c['Info']['ModifiedDate']
    if path == '/api/pin/getfreshpins':
        cid = int(data['CourseID'])
        if cid not in S.courses:
            return err('Course not found')
        since = parse_date(data.get('ModifiedDate'))
        flags = S.flags(cid)
        newest = max([S.pins_date(cid)] + [d for d, f in flags], key=parse_date)
        return {'ModifiedDate': newest, 'Flags': [f for d, f in flags if parse_date(d) > since]}
    if path == '/api/pin/updatepins':
        for p in data or []:
            got['pins'].append(p)
            fid = p.get('id', p.get('FairwayID'))
            S.pins[fid] = (now(), {'FairwayID': fid, 'lat': p.get('FlagLat'), 'lon': p.get('FlagLon')})
        return {'success': True}
    if path == '/api/scorecard/startround':
        rid, rec = S.round(email, data.get('RoundID'))
        rec['start'] = data
        return {'RoundID': rid}
    if path == '/api/scorecard/scorecardv2':
        rid, rec = S.round(email, data.get('RoundID'))
        rec['scorecard'] = data
        holes = [{'FairwayNo': h.get('FairwayNo'), 'StrokeCount': len(h.get('Strokes') or []), 'success': True} for h in data.get('Holes') or []]
        return {'RoundID': rid, 'GolfCourseID': data.get('GolfCourseID'), 'Fairways': holes}
    if path == '/api/scorecard/buddycards':
        rid, rec = S.round(email, (data or [{}])[0].get('RoundID'))
        rec['buddycards'] = data
        return {'RoundID': rid}
    if path == '/api/scorecard/endgame':
        rid, rec = S.round(email, data.get('RoundID'))
        rec['end'] = {k: data.get(k) for k in ('EndTime', 'SharingFlag', 'Comment')}
        return {'success': True}
    if path in ('/api/purchase/creditpurchase', '/api/purchase/googleplayverify'):
        return err('Payment not completed')
    return None


class Handler(BaseHTTPRequestHandler):
    def reply(self, obj, code=200):
        body = json.dumps(obj, separators=(',', ':')).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.send_header('Content-MD5', md5(body))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if self.path != '/stub/received':
            return self.reply({'success': False, 'error': 'Not found'}, 404)
        with S.lock:
            self.reply(S.received)

    def do_POST(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if self.headers.get('Content-MD5') not in (None, md5(body)):
            return self.reply({'success': False, 'error': 'Content-MD5 mismatch'}, 400)
        data = json.loads(body) if body.strip() else None
        parts = url.path.rstrip('/').split('/')
        path, arg = '/'.join(parts[:4]), (parts[4] if len(parts) > 4 else None)
        kind, _, token = self.headers.get('Authorization', '')[len('oauth '):].partition('=')
        with S.lock:
            if path == '/api/oauth/login':
                u = S.users.get(str(data.get('email', '')).lower())
                if u is None or u['password'] != data.get('password'):
                    return self.reply({'success': False, 'error': 'Wrong email or password'})
                return self.reply(S.tokens(u['email'].lower()))
            if path == '/api/oauth/refreshtoken':
                email = S.refresh.pop(token if kind == 'refresh_token' else (data or {}).get('refresh_token'), None)
                if email is None:
                    return self.reply({'success': False, 'error': 'RefreshToken not found.'})
                return self.reply(S.tokens(email))
            email, until = S.access.get(token, (None, 0)) if kind == 'access_token' else (None, 0)
            if email is None or until < time.time():
                self.send_response(401)
                self.send_header('Content-Length', '14')
                self.end_headers()
                return self.wfile.write(b'Not Authorized')
            out = api(S, email, path, arg, parse_qs(url.query, keep_blank_values=True), data)
            self.reply(out if out is not None else {'success': False, 'error': 'Not found'}, 200 if out is not None else 404)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    ap = argparse.ArgumentParser()
    ap.add_argument('--port', type=int, default=8080)
    ap.add_argument('--data', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data'))
    a = ap.parse_args()
    S = State(a.data)
    httpd = ThreadingHTTPServer(('127.0.0.1', a.port), Handler)
    print('listening on 127.0.0.1:%d' % httpd.server_address[1], flush=True)
    httpd.serve_forever()
