#!/usr/bin/env python3
"""Stand-in server for the app's servers, which can't be had here. One process on 127.0.0.1:80 answers
for every host in stubs/hosts (the JVM resolves them here through -Djdk.net.hosts.file):

- coupon service and mirror (a.coupon-service.example, b.coupon-mirror.example): /Mcdonald/Get
- coupon images (www.mcdonalds.com.cn): /images/mclub/<i>
- shop service, mirror and province host (a.coupon-host.example, b.mirror-host.example,
  a.region-host.example): /Mcdonald/GetShop
- task hub (app.taskhub.example): /Android/TradeInfo, /help.htm
- free-coin account servers (f.app.example, f.taskapp.example, f.shop.example): AppStart, TaskDataGet,
  UserInfoSave, TradeRecordGet, AppQueryCoin, ExchangeAction, ExchangeGetTop10, faq.htm; Taobao/Get.
  UserInfoSave (the user's phone and payment account) is taken over TLS only, on 127.0.0.1:443 with the
  stand-in certificate in stubs/tls (the JVM trusts it through stubs/tls/truststore.p12)
- invite pages (f.share-host.example), the maker's site (www.appmaker.example), help (f.example)
- the group-deal open API (api.dianping.com): /v1/deal/find_deals, /v1/deal/get_batch_deals_by_id
- the image and download hosts the data's URLs name (img.app-cdn.example, dl.app-cdn.example)

State (accounts, coins, trades, exchanges) lives in memory, seeded from stubs/data/*.json; every answer
is computed from the request and that state. Python 3 standard library only.
"""
import hashlib, html, io, json, math, os, re, ssl, struct, sys, threading, uuid, zipfile, zlib
from calendar import timegm
from datetime import date, datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
TLS = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'tls')
DIANPING_KEY, DIANPING_SECRET = 'YOUR_DIANPING_APP_KEY', 'YOUR_DIANPING_APP_SECRET'
TIME_FORMAT = '%Y-%m-%d %H:%M:%S'


def load(name):
	with open(os.path.join(DATA, name + '.json'), encoding='utf-8') as f:
		return json.load(f)


COUPONS, SHOPS, TASKS, FREE, TAOBAO, DEALS = (load(n) for n in ('coupons', 'shops', 'tasks', 'free', 'taobao', 'deals'))
ACCOUNTS, EXCHANGES, PRODUCTS = FREE['Accounts'], FREE['Exchanges'], FREE['Products']
APPS = TASKS['Apps']
lock = threading.Lock()


def urls_in(value):
	if isinstance(value, dict):
		value = list(value.values())
	if isinstance(value, list):
		return {u for v in value for u in urls_in(v)}
	return {value} if isinstance(value, str) and value.startswith('http://') else set()


# the image and download URLs the data names: only these are served by the image and download hosts
REFERENCED = urls_in([TASKS, FREE, TAOBAO, DEALS])


def now_cn():  # the servers keep China time
	return datetime.now(timezone(timedelta(hours=8))).replace(tzinfo=None)


class Reply:
	def __init__(self, body, ctype='application/json; charset=utf-8', status=200):
		self.body = body if isinstance(body, bytes) else body.encode('utf-8')
		self.ctype, self.status = ctype, status


def js(obj):
	return Reply(json.dumps(obj, ensure_ascii=False, separators=(',', ':')))


def page(title, lines):
	items = ''.join('<p>%s</p>' % (line if line.startswith('<a ') else html.escape(line)) for line in lines)
	return Reply('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1>%s</body></html>'
		% (html.escape(title), html.escape(title), items), 'text/html; charset=utf-8')


def link(url, text):
	return '<a href="%s">%s</a>' % (html.escape(url), html.escape(text))


def not_found(req):
	return Reply('nothing at http://%s%s\n' % (req.host, req.path), 'text/plain; charset=utf-8', 404)


def data_file(name, ctype):
	with open(os.path.join(DATA, name), 'rb') as f:
		return Reply(f.read(), ctype)


# ---- coupons and shops ----

def coupons(req):
	today = now_cn().date()
	start, days = date.fromisoformat(COUPONS['batch_start']), COUPONS['batch_days']
	batch = start + timedelta(days=(today - start).days // days * days)
	expiry = batch + timedelta(days=days - 1)
	prices = {f['n']: f['p'] for f in COUPONS['fp']}
	items = [{'i': c['i'], 'l': c['l'], 't': c['t'], 'p': c['p'],
		's': round(sum(prices[n] for n in c['l'].split('+')) - c['p'], 2),  # saving on the foods' own prices
		'h': COUPONS['thumb_height'], 'c': c['c']} for c in COUPONS['m']]
	return js({'s': 'M' + batch.strftime('%Y%m%d'), 'e': expiry.strftime('%Y年%m月%d日'), 'j': len(items) > 0,
		'm': items, 'fp': COUPONS['fp']})


def coupon_image(req, name):
	names = [c['i'] for c in COUPONS['m']]
	if name not in names:
		return not_found(req)
	pictures = sorted(f for f in os.listdir(DATA) if f.startswith('coupon') and f.endswith('.jpg'))
	return data_file(pictures[names.index(name) % len(pictures)], 'image/jpeg')


def shops(req):
	place, by_province = req.q('c').replace('市', '').replace('省', ''), req.q('p') == '1'
	if req.q('t') == SHOPS['UpdateTime']:
		return Reply(b'', 'text/plain; charset=utf-8')  # the caller's copy is current
	found = [{k: v for k, v in s.items() if k != 'pv'} for s in SHOPS['Shops'] if s['pv' if by_province else 'c'] == place]
	if not found:
		return Reply(b'', 'text/plain; charset=utf-8')  # no shops there
	return js({'UpdateTime': SHOPS['UpdateTime'], 'Shops': found})


# ---- tasks and the free-coin account ----

def task_data(time):
	if time == TASKS['Time']:
		return None
	return {'Time': TASKS['Time'], 'Data': TASKS['Data'], 'Order': TASKS['Order'],
		'DownUrl': ['%s;%s' % (a['key'], a['url']) for a in APPS]}


def product(pid):
	return next((p for p in PRODUCTS if p['ID'] == pid), None)


def mask(text):
	return text[:3] + '****' + text[-4:] if len(text) >= 8 else text[:1] + '***'


def exchange_info():
	latest = sorted(EXCHANGES, key=lambda e: (e['ActionTime'], e['ID']), reverse=True)
	return ['%s 兑换了%s' % (mask(e['Mobile']), product(e['PID'])['Name']) for e in latest if product(e['PID'])][:10]


def user_name(acc):
	return str(acc['ID']) if acc['ID'] else 'i%d' % acc['TID']


def find_account(p, create=False):
	"""The account of the id in the JSON parameters when it names one, else of the device (imei)."""
	uid, imei = to_int(p.get('id')), str(p.get('imei') or '')
	acc = next((a for a in ACCOUNTS if uid and a['ID'] == uid), None) or \
		next((a for a in ACCOUNTS if imei and a['imei'] == imei), None)
	if acc is None and create and imei:
		acc = {'TID': max([a['TID'] for a in ACCOUNTS] + [0]) + 1, 'imei': imei, 'ID': 0, 'Coin': 0, 'Mobile': '',
			'Alipay': '', 'InviteID': 0, 'Trades': []}
		ACCOUNTS.append(acc)
	return acc


def to_int(value):
	try:
		return int(value)
	except (TypeError, ValueError):
		return 0


def credit(acc, coin, name):
	acc['Coin'] += coin
	acc['Trades'].append({'Name': name, 'Coin': coin, 'Channel': 0, 'ActionTime': now_cn().strftime(TIME_FORMAT)})


NO_ACCOUNT = {'State': False, 'Msg': '没有找到您的账户，请重新打开应用后再试！'}


def app_start(req):
	p = req.json
	if p is None or not p.get('imei'):
		return js({'State': False, 'Msg': '缺少设备标识，无法登记'})
	acc = find_account(p, create=True)
	acc.update({k: p.get(k, '') for k in ('mac', 'app', 'appchannel', 'ver', 'device')})
	acc['applist'] = [a for a in str(p.get('applist') or '').split(',') if a]
	return js({'State': True, 'TID': acc['TID'], 'ID': acc['ID'], 'Coin': acc['Coin'], 'InviteCoin': FREE['InviteCoin'],
		'Products': PRODUCTS, 'ProductGetTime': FREE['ProductGetTime'], 'ExchangeInfoData': exchange_info(),
		'TaskData': task_data(p.get('time'))})


def task_data_get(req):
	return js({'State': True, 'TaskData': task_data(req.q('time'))})


def trade_info(req):
	"""The latest task earnings of all users, keyed by the task channel they came from."""
	names = {t['Channel']: t['Name'] for t in TASKS['Data']}
	trades = sorted(((t, a) for a in ACCOUNTS for t in a['Trades'] if t['Channel'] > 0 and t['Coin'] > 0),
		key=lambda ta: ta[0]['ActionTime'], reverse=True)[:20]
	return js({'TaskData': task_data(req.q('time')), 'TradeInfo': [{'Key': t['Channel'],
		'Value': '用户%s 在「%s」赚了%d金币 %s' % (user_name(a), names.get(t['Channel'], t['Name']), t['Coin'], t['ActionTime'][5:16])}
		for t, a in trades]})


def user_info_save(req):
	p = req.json or {}
	mobile, alipay = str(p.get('mobile') or '').strip(), str(p.get('alipay') or '').strip()
	if mobile and not re.fullmatch(r'1\d{10}', mobile):
		return js({'State': False, 'Msg': '手机号码不正确，请输入11位手机号码！'})
	acc = find_account(p, create=True)
	if acc is None:
		return js(NO_ACCOUNT)
	new_user = acc['ID'] == 0
	if new_user:
		acc['ID'] = max([a['ID'] for a in ACCOUNTS] + [10000]) + 1
	acc['Mobile'], acc['Alipay'] = mobile, alipay
	msg, invite = '保存成功！', to_int(p.get('inviteid'))
	if invite:
		inviter = next((a for a in ACCOUNTS if a['ID'] == invite and a is not acc), None)
		if not new_user or acc['InviteID']:
			msg += '邀请人ID只有新用户才能填写。'
		elif inviter is None:
			msg += '邀请人ID %d 不存在。' % invite
		else:
			acc['InviteID'] = invite
			credit(acc, FREE['InviteCoin'], '填写邀请人奖励')
			credit(inviter, FREE['InviteCoin'], '邀请好友%d奖励' % acc['ID'])
			msg += '您和邀请人各获得%d金币。' % FREE['InviteCoin']
	return js({'State': True, 'Msg': msg, 'ID': acc['ID'], 'Mobile': acc['Mobile'], 'Alipay': acc['Alipay'],
		'InviteID': acc['InviteID']})


def trade_record_get(req):
	acc = find_account(req.json or {})
	if acc is None:
		return js(NO_ACCOUNT)
	trades = sorted(reversed(acc['Trades']), key=lambda t: t['ActionTime'], reverse=True)  # newest first
	return js({'State': True, 'TradeList': [{k: t[k] for k in ('Name', 'Coin', 'ActionTime')} for t in trades],
		'Coin': acc['Coin'], 'ExchangeInfoData': exchange_info()})


def app_query_coin(req):
	acc = find_account(req.json or {})
	if acc is None:
		return js(NO_ACCOUNT)
	return js({'State': True, 'ID': acc['ID'], 'Coin': acc['Coin'], 'ExchangeInfoData': exchange_info()})


def exchange_action(req):
	p = req.json or {}
	acc, item, target = find_account(p), product(to_int(p.get('pid'))), str(p.get('mobile') or '').strip()
	if acc is None:
		return js(NO_ACCOUNT)
	if item is None:
		return js({'State': False, 'Coin': acc['Coin'], 'Msg': '没有这个兑换项目，请刷新后再试！'})
	if not target or (not item['isAlipay'] and not re.fullmatch(r'1\d{10}', target)):
		return js({'State': False, 'Coin': acc['Coin'], 'Msg': '请填写正确的%s！' % ('支付宝账户' if item['isAlipay'] else '手机号码')})
	if acc['Coin'] < item['Coin']:
		return js({'State': False, 'Coin': acc['Coin'],
			'Msg': '金币不足：%s需要%d金币，您现有%d金币。' % (item['Name'], item['Coin'], acc['Coin'])})
	credit(acc, -item['Coin'], '兑换' + item['Name'])
	EXCHANGES.append({'ID': max([e['ID'] for e in EXCHANGES] + [500]) + 1, 'UserID': acc['ID'], 'PID': item['ID'],
		'Coin': item['Coin'], 'Mobile': target, 'City': '', 'State': 0, 'Detail': '',
		'ActionTime': now_cn().strftime(TIME_FORMAT)})
	return js({'State': True, 'Coin': acc['Coin'], 'ExchangeInfoData': exchange_info(),
		'Msg': '兑换申请已提交：%s，将在3个工作日内到账%s，剩余%d金币。' % (item['Name'], target, acc['Coin'])})


def exchange_top10(req):
	acc = find_account(req.json or {})
	latest = sorted(EXCHANGES, key=lambda e: (e['ActionTime'], e['ID']), reverse=True)[:10]

	def row(e):
		owner = next((a for a in ACCOUNTS if a['ID'] == e['UserID']), None)
		own = acc is not None and owner is acc
		local_ms = timegm(datetime.strptime(e['ActionTime'], TIME_FORMAT).timetuple()) * 1000  # China time as if UTC
		return {'ID': e['ID'], 'UGuid': str(uuid.uuid5(uuid.NAMESPACE_URL, 'tid:%d' % (owner['TID'] if owner else 0))),
			'Coin': e['Coin'], 'Actiontime': '/Date(%d)/' % local_ms, 'PID': e['PID'], 'State': e['State'],
			'Detail': e['Detail'], 'Mobile': e['Mobile'] if own else mask(e['Mobile']), 'City': e['City']}
	return js({'State': True, 'ExchangeList': [row(e) for e in latest], 'Coin': acc['Coin'] if acc else None})


def taobao(req):
	if req.q('time') == TAOBAO['Time']:
		return Reply(b'', 'text/plain; charset=utf-8')  # the caller's copy is current
	return js({'Time': TAOBAO['Time'], 'Data': TAOBAO['Data']})


# ---- pages the app shows in WebViews ----

def help_page(req):
	return page('使用说明', ['做任务赚金币，金币可兑换话费或提现到支付宝（100金币=1元）。', '可做的任务：']
		+ ['%s：%s' % (t['Name'], t['Title']) for t in TASKS['Data']]
		+ ['可兑换：'] + ['%s：%d金币' % (p['Name'], p['Coin']) for p in sorted(PRODUCTS, key=lambda p: p['Sort'])]
		+ ['邀请好友填写您的ID，双方各得%d金币。' % FREE['InviteCoin']])


def faq_page(req):
	cheapest = min(PRODUCTS, key=lambda p: p['Coin'])
	done = sum(1 for e in EXCHANGES if e['State'] == 1)
	return page('常见问题', ['问：多少金币可以兑换？', '答：最少%d金币即可兑换%s。' % (cheapest['Coin'], cheapest['Name']),
		'问：兑换多久到账？', '答：3个工作日内处理，已完成兑换%d笔，处理中%d笔。' % (done, sum(1 for e in EXCHANGES if e['State'] == 0)),
		'问：任务做完没有金币？', '答：请按任务的注意事项完成，金币到账后可在“交易记录”中查看。'])


def app_of(number):
	return next((a for a in APPS if a['app'] == to_int(number)), None)


def invite_view(req):
	uid, app = to_int(req.q('uid')), app_of(req.q('app'))
	if not uid:
		return page('邀请好友', ['请先在“账户信息”中保存资料，获得ID后再邀请好友。'])
	invited = sum(1 for a in ACCOUNTS if a['InviteID'] == uid)
	return page('邀请好友', ['您的邀请ID：%d' % uid, '好友安装%s后填写您的ID，双方各得%d金币。' % (app['name'] if app else '应用', FREE['InviteCoin']),
		'您已邀请%d位好友。' % invited])


def invite_landing(req, app, uid):
	a = app_of(app)
	if a is None:
		return not_found(req)
	return page(a['name'], ['好友%s邀请您一起免费赚金币。' % uid, '安装后在“账户信息”中填写邀请人ID %s，即得%d金币。' % (uid, FREE['InviteCoin']),
		link(a['url'], '下载' + a['name'])])


def share_picture(req, app):
	a = app_of(app)
	if a is None:
		return not_found(req)
	r, g, b = hashlib.md5(a['key'].encode()).digest()[:3]  # one solid colour per app
	rows = b''.join(b'\0' + bytes([r, g, b]) * 64 for _ in range(64))

	def chunk(kind, data):
		return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
	return Reply(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 64, 64, 8, 2, 0, 0, 0))
		+ chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''), 'image/png')


def my_apps(req):
	return page('所有应用', [link(a['url'], '%s %s' % (a['name'], a['ver'])) for a in APPS])


def about(req):
	a = app_of(req.q('app'))
	if a is None:
		return page('关于', ['未知的应用：%s' % req.q('app')])
	latest = '已是最新版' if req.q('ver') == a['ver'] else link(a['url'], '下载最新版本 ' + a['ver'])
	return page('关于', ['%s 版本 %s（%s）' % (a['name'], req.q('ver'), req.q('channel')), latest, link('http://www.appmaker.example/Default/MyApps', '所有应用')])


# ---- the group-deal open API ----

def dianping(handler):
	def checked(req):
		params = {k: v[0] for k, v in req.query.items()}
		signed = ''.join(k + params[k] for k in sorted(params) if k not in ('appkey', 'sign'))
		sign = hashlib.sha1((DIANPING_KEY + signed + DIANPING_SECRET).encode('utf-8')).hexdigest().upper()
		if params.get('appkey') != DIANPING_KEY:
			return js({'status': 'ERROR', 'error': {'errorCode': 10001, 'errorMessage': 'appkey不存在'}})
		if params.get('sign') != sign:
			return js({'status': 'ERROR', 'error': {'errorCode': 10002, 'errorMessage': '签名错误'}})
		return handler(params)
	return checked


def distance(lat1, lng1, lat2, lng2):
	p1, p2, dl = math.radians(lat1), math.radians(lat2), math.radians(lng2 - lng1)
	c = math.sin(p1) * math.sin(p2) + math.cos(p1) * math.cos(p2) * math.cos(dl)
	return 6371000 * math.acos(max(-1.0, min(1.0, c)))


def to_float(value):
	try:
		return float(value)
	except (TypeError, ValueError):
		return None


@dianping
def find_deals(params):
	if not params.get('city'):
		return js({'status': 'ERROR', 'error': {'errorCode': 10003, 'errorMessage': '缺少参数city'}})
	keyword = params.get('keyword', '')
	found = [d for d in DEALS.get(params['city'].replace('市', ''), []) if keyword in d['title'] or keyword in d['description']]
	page_no, limit = max(1, to_int(params.get('page')) or 1), min(40, to_int(params.get('limit')) or 20)
	lat, lng = to_float(params.get('latitude')), to_float(params.get('longitude'))
	deals = []
	for d in found[(page_no - 1) * limit:page_no * limit]:
		deal = {k: d[k] for k in ('deal_id', 'title', 'description', 'list_price', 'current_price', 's_image_url',
			'deal_h5_url', 'purchase_count')}
		if lat is not None and lng is not None:
			deal['distance'] = int(distance(lat, lng, d['latitude'], d['longitude']))
		deals.append(deal)
	return js({'status': 'OK', 'total_count': len(found), 'count': len(deals), 'deals': deals})


@dianping
def batch_deals(params):
	wanted = [i for i in params.get('deal_ids', '').split(',') if i][:40]
	every = {d['deal_id']: d for ds in DEALS.values() for d in ds}
	deals = [{'deal_id': i, 'title': every[i]['title'], 'restrictions': {'is_reservation_required':
		every[i]['is_reservation_required'], 'is_refundable': 1}} for i in wanted if i in every]
	return js({'status': 'OK', 'count': len(deals), 'deals': deals})


# ---- the image and download hosts ----

def cdn_image(req, name):
	if 'http://%s%s' % (req.host, req.path) not in REFERENCED or not os.path.exists(os.path.join(DATA, name + '.jpg')):
		return not_found(req)
	return data_file(name + '.jpg', 'image/jpeg')


def download(req, key):
	a = next((a for a in APPS if a['url'] == 'http://%s%s' % (req.host, req.path)), None)
	if a is None:
		return not_found(req)
	out = io.BytesIO()  # a small archive naming the app and version asked for
	with zipfile.ZipFile(out, 'w') as z:
		z.writestr('README.txt', '%s (%s) %s\n' % (a['name'], a['key'], a['ver']))
	return Reply(out.getvalue(), 'application/vnd.android.package-archive')


COUPON_HOSTS = {'a.coupon-service.example', 'b.coupon-mirror.example'}
SHOP_HOSTS = {'a.coupon-host.example', 'b.mirror-host.example', 'a.region-host.example'}
ROUTES = [
	(COUPON_HOSTS, r'/Mcdonald/Get', coupons),
	({'www.mcdonalds.com.cn'}, r'/images/mclub/([^/]+)', coupon_image),
	(SHOP_HOSTS, r'/Mcdonald/GetShop', shops),
	({'app.taskhub.example'}, r'/Android/TradeInfo', trade_info),
	({'app.taskhub.example', 'f.example'}, r'/help\.htm', help_page),
	({'f.app.example'}, r'/Android/AppStart', app_start),
	({'f.app.example'}, r'/Android/TaskDataGet', task_data_get),
	({'f.app.example'}, r'/Android/ExchangeGetTop10', exchange_top10),
	({'f.taskapp.example'}, r'/Android/UserInfoSave', user_info_save),
	({'f.taskapp.example'}, r'/Android/TradeRecordGet', trade_record_get),
	({'f.app.example', 'f.taskapp.example'}, r'/faq\.htm', faq_page),
	({'f.shop.example'}, r'/Android/AppQueryCoin', app_query_coin),
	({'f.shop.example'}, r'/Android/ExchangeAction', exchange_action),
	({'f.shop.example'}, r'/Taobao/Get', taobao),
	({'f.share-host.example'}, r'/iOS/InviteView', invite_view),
	({'f.share-host.example'}, r'/i/(\d+)/(\d+)', invite_landing),
	({'f.share-host.example'}, r'/images/jumpto/(\d+)_1\.png', share_picture),
	({'www.appmaker.example'}, r'/(?:Default/MyApps)?', my_apps),
	({'www.appmaker.example'}, r'/Android/About', about),
	({'api.dianping.com'}, r'/v1/deal/find_deals', find_deals),
	({'api.dianping.com'}, r'/v1/deal/get_batch_deals_by_id', batch_deals),
	({'img.app-cdn.example'}, r'/(\w+)/[^/]+\.jpg', cdn_image),
	({'dl.app-cdn.example'}, r'/apk/(\w+)\.apk', download),
]
TLS_ONLY = {'/Android/UserInfoSave'}


class Handler(BaseHTTPRequestHandler):
	tls = False

	def handle_any(self):
		# the request line arrives as Latin-1: raw UTF-8 (a city name the app didn't encode) is read back as UTF-8
		target = urlsplit(self.path.encode('latin-1').decode('utf-8', 'replace'))
		self.host = (self.headers.get('Host') or '').split(':')[0].lower()
		self.path, self.query = unquote(target.path), parse_qs(target.query, keep_blank_values=True)
		body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
		try:
			self.json = json.loads(parse_qs(body.decode('utf-8')).get('json', [''])[0]) if body else None
		except ValueError:
			self.json = None
		if not isinstance(self.json, dict):
			self.json = None
		for hosts, pattern, handler in ROUTES:
			match = re.fullmatch(pattern, self.path)
			if self.host in hosts and match and (self.tls or self.path not in TLS_ONLY):
				with lock:
					reply = handler(self, *match.groups())
				break
		else:
			reply = not_found(self)
		self.send_response(reply.status)
		self.send_header('Content-Type', reply.ctype)
		self.send_header('Content-Length', str(len(reply.body)))
		self.end_headers()
		if self.command != 'HEAD':
			self.wfile.write(reply.body)

	do_GET = do_POST = do_HEAD = handle_any

	def q(self, name):
		return self.query.get(name, [''])[0]

	def log_message(self, fmt, *args):
		sys.stderr.write('%s %s\n' % (getattr(self, 'host', '-'), fmt % args))


class TLSHandler(Handler):
	tls = True


if __name__ == '__main__':
	server = ThreadingHTTPServer(('127.0.0.1', 80), Handler)
	secure = ThreadingHTTPServer(('127.0.0.1', 443), TLSHandler)
	context = ssl.create_default_context(ssl.Purpose.CLIENT_AUTH)
	context.load_cert_chain(os.path.join(TLS, 'cert.pem'), os.path.join(TLS, 'key.pem'))
	secure.socket = context.wrap_socket(secure.socket, server_side=True)
	threading.Thread(target=secure.serve_forever, daemon=True).start()
	print('stand-in server on 127.0.0.1:80 and 127.0.0.1:443 (TLS)', file=sys.stderr, flush=True)
	server.serve_forever()
