// Stands in for the app's backend server: the REST API and the Socket.IO chat server of the project's contract (API.md),
// with in-memory state seeded from seed.json (lost on restart). Images and videos it serves are plain placeholders.
//
// Start:  PORT=3000 node stubs/server/server.js      (or: npm start --prefix stubs/server; run npm install there first)
// It listens on 127.0.0.1:$PORT (default 3000); REST under /api/..., Socket.IO at /socket.io/ on the same port.
// Seeded accounts (all start with 0 coins and no VIP): admin/admin123 (role admin, customer service),
// merchant/merchant123 (approved merchant with a store), alice/alice123, bob/bob123.
//
// TEST-ONLY routes (the app never calls them; they stand for the external payment confirmation and the platform's
// review; no token needed):
//   POST /api/test/recharges/{order_no}/paid      a pending recharge becomes paid and credits the coins
//   POST /api/test/orders/{id}/paid               a pending order becomes paid (channel payment, no coins move)
//   POST /api/test/merchants/{user_id}/review     {status: approved|rejected|suspended, review_note?}
//   POST /api/test/products/{id}/moderate         {status: approved|rejected, moderation_note?}
//   POST /api/test/drop                           {path?}: every later request to that path (e.g. api/cart) has its
//                                                 connection cut (a network failure) until called again without it
'use strict';
const http = require('http'), zlib = require('zlib'), crypto = require('crypto'), fs = require('fs'), path = require('path');
const { Server } = require('socket.io');

const PORT = +process.env.PORT || 3000;
const S = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const T = {
  users: S.users, categories: S.categories, products: S.products, videos: S.videos, ads: S.ads, stores: S.stores,
  applications: S.applications, cart: [], orders: [], comments: [], likes: [], favs: [], messages: [], friends: [],
  requests: [], groups: [], members: [], records: [], recharges: [], claims: [],
};
const now = () => new Date().toISOString().slice(0, 19);
const tokens = new Map(), uploads = new Map(), ids = {};
const nid = t => (ids[t] = (ids[t] || Math.max(0, ...T[t].map(x => x.id || 0))) + 1);
const T0 = '2024-01-01T00:00:00';
for (const u of T.users) Object.assign(u, { member_level: null, c_points: 0, p_points: 0, total_c_earned: 0, total_p_earned: 0,
  inviter_id: null, phone: null, promo_level: 'normal', promo_level_name: null, promo_rate: 0, merchant_status: 'none',
  merchant_since: null, merchant_settlement_balance: 0, settled_orders: 0, created_at: T0, ...u, wallet_balance: 0, vip_expires_at: null });
for (const p of T.products) Object.assign(p, { moderation_note: null, created_at: T0, updated_at: T0, ...p });
for (const v of T.videos) v.created_at = v.created_at || T0;

// ---- helpers ----
function E(status, error, extra) { throw Object.assign(new Error(error), { status, extra }); }
const byId = (t, id) => T[t].find(x => x.id === +id);
const str = v => (v == null ? '' : String(v)).trim();
const name = u => u ? u.nickname || u.username : null;
const isVip = u => !!u.vip_expires_at && new Date(u.vip_expires_at + 'Z') > new Date();
const isAdm = u => ['owner', 'admin', 'editor', 'support'].includes(u.role);
const isSvc = id => { const u = byId('users', id); return !!u && u.role === 'admin'; };
const service = () => T.users.find(u => u.role === 'admin');
const friendship = (a, b) => T.friends.find(f => f.a === a && f.b === b || f.a === b && f.b === a);
const friendCount = id => T.friends.filter(f => f.a === id || f.b === id).length;
const pendingReq = (a, b) => T.requests.find(r => r.status === 'pending' && (r.sender_id === a && r.receiver_id === b || r.sender_id === b && r.receiver_id === a));
const page = (list, q, dflt) => {
  const pg = Math.max(1, parseInt(q.page) || 1), pp = Math.max(1, parseInt(q.per_page || q.limit) || dflt);
  return { items: list.slice((pg - 1) * pp, pg * pp), total: list.length, pages: Math.ceil(list.length / pp) };
};
const newest = (a, b) => b.id - a.id;
const addDays = (from, days) => new Date(from.getTime() + days * 864e5).toISOString().slice(0, 19);
const money = x => Math.round(x * 100) / 100;
const insufficient = (u, need) => E(400, '余额不足，请先充值', { code: 'insufficient_balance', wallet_balance: u.wallet_balance, required_amount: need });
const record = (u, type, amount, description) =>
  T.records.push({ id: nid('records'), user_id: u.id, type, amount: money(amount), description, created_at: now() });

function me(u) {
  const { password, merchant_settlement_balance, settled_orders, ...o } = u, vip = isVip(u), ms = u.merchant_status || 'none';
  return { ...o, is_vip: vip, member_level: vip ? u.member_level : null, member_level_name: vip ? 'VIP' : null,
    member_expires_at: u.vip_expires_at, merchant_status: ms, is_merchant: ms === 'approved', friend_count: friendCount(u.id),
    invite_count: T.users.filter(x => x.inviter_id === u.id).length };
}
function pub(u, v) {
  let rs = 'none', rq = null, p;
  if (u.id === v.id) rs = 'self';
  else if (friendship(u.id, v.id)) rs = 'friends';
  else if ((p = pendingReq(u.id, v.id))) p.sender_id === v.id ? rs = 'outgoing_pending' : (rs = 'incoming_pending', rq = p.id);
  const ms = u.merchant_status || 'none';
  return { id: u.id, username: u.username, nickname: u.nickname, role: u.role, avatar_url: u.avatar_url, created_at: u.created_at,
    is_merchant: ms === 'approved', merchant_status: ms, friend_count: friendCount(u.id), relation_status: rs, friend_request_id: rq,
    can_message: u.id !== v.id && (rs === 'friends' || u.role === 'admin' || ms === 'approved') };
}
function cat(c) { const p = c.parent_id ? byId('categories', c.parent_id) : null; return { ...c, parent_name: p ? p.name : null }; }
function prod(p) {
  const st = p.store_id ? byId('stores', p.store_id) : null, se = p.seller_id ? byId('users', p.seller_id) : null, c = byId('categories', p.category_id);
  return { ...p, store_name: st ? st.name : null, seller_name: name(se), seller_avatar_url: se ? se.avatar_url : null, category_name: c ? c.name : null };
}
const listed = p => p && p.moderation_status === 'approved' && p.is_on_sale;
const STATUS = { pending: '待付款', paid: '待发货', shipped: '已发货', completed: '已完成', cancelled: '已取消' };
function ord(o) {
  const { hidden, events, ...r } = o, b = byId('users', o.user_id), ev = events[0] || null;
  return { ...r, buyer_name: name(b), buyer_avatar_url: b ? b.avatar_url : null, has_logistics: events.length > 0,
    latest_logistics: ev, logistics_message: ev ? ev.context : null };
}
function vid(v, list) {
  return { ...v, likes: T.likes.filter(l => l.video_id === v.id).length, video_url: list && v.is_vip ? null : v.video_url };
}
function grp(g, u) {
  const ms = T.members.filter(m => m.group_id === g.id), mine = ms.find(m => m.user_id === u.id);
  return { ...g, my_role: mine ? mine.role : null, member_count: ms.length, members: ms.map(({ read_id, ...m }) => {
    const x = byId('users', m.user_id);
    return { ...m, nickname: name(x), avatar_url: x.avatar_url, merchant_status: x.merchant_status || 'none' };
  }) };
}
const member = (g, u) => T.members.find(m => m.group_id === g.id && m.user_id === u.id);
const frq = (r, v) => ({ ...r, sender: pub(byId('users', r.sender_id), v), receiver: pub(byId('users', r.receiver_id), v) });
function needGroup(id, u, manage) {
  const g = byId('groups', id); if (!g) E(404, '群聊不存在');
  const m = member(g, u); if (!m) E(403, '你不是该群成员');
  if (manage && m.role === 'member') E(403, '只有群主或管理员可以操作');
  return g;
}
function message(from, toId, groupId, content, b = {}) {
  const m = { id: nid('messages'), sender_id: from.id, sender_name: name(from), sender_avatar_url: from.avatar_url,
    receiver_id: toId, group_id: groupId, content, created_at: now(), is_read: false, message_type: 'text',
    context_type: b.context_type || null, context_id: b.context_id != null ? +b.context_id : null, context_title: b.context_title || null,
    is_service_message: !groupId && from.role === 'admin', is_recalled: false };
  T.messages.push(m); return m;
}
// a direct thread: with other user `o`, or (o null) with the service (admin) accounts
const inThread = (m, u, o) => !m.group_id && (o
  ? (m.sender_id === u.id && m.receiver_id === o || m.sender_id === o && m.receiver_id === u.id)
  : (m.sender_id === u.id && isSvc(m.receiver_id) || m.receiver_id === u.id && isSvc(m.sender_id)));
function notice(c, o, content) { // merchant notice to the buyer from the service account
  const m = message(service(), o.user_id, null, content,
    { context_type: 'order', context_id: o.id, context_title: `订单 #${o.id} ${o.product_title}` });
  push(c.base, [o.user_id], 'receive_message', m);
}
const ownOrder = (id, u) => { const o = byId('orders', id); if (!o || o.user_id !== u.id || o.hidden) E(404, '订单不存在'); return o; };
function merchant(u) { if (u.merchant_status !== 'approved') E(403, '商家资格未通过审核'); return u; }
const sale = (id, u) => { const o = byId('orders', id); if (!o || o.seller_id !== merchant(u).id) E(404, '订单不存在'); return o; };
function recharge(r) { const { user_id, ...o } = r; return o; }
function extendVip(u, days, plan) {
  const from = isVip(u) ? new Date(u.vip_expires_at + 'Z') : new Date();
  u.vip_expires_at = addDays(from, days); if (plan) u.member_level = plan; else u.member_level = u.member_level || 'invite';
}

// ---- placeholders: solid-colour 8x8 PNG, a 2 s solid-colour H.264 video (placeholder.mp4), a tiny "apk" ----
const crc32 = zlib.crc32 || (b => { let c = ~0; for (const x of b) { c ^= x; for (let k = 0; k < 8; k++) c = c >>> 1 ^ (0xEDB88320 & -(c & 1)); } return ~c >>> 0; });
function png(hex) {
  const row = Buffer.concat([Buffer.from([0]), ...Array(8).fill(Buffer.from(hex, 'hex'))]);
  const chunk = (t, d) => { const td = Buffer.concat([Buffer.from(t), d]), b = Buffer.alloc(8 + d.length + 4);
    b.writeUInt32BE(d.length); td.copy(b, 4); b.writeUInt32BE(crc32(td), 8 + d.length); return b; };
  const ih = Buffer.from([0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0]);
  return Buffer.concat([Buffer.from('89504e470d0a1a0a', 'hex'), chunk('IHDR', ih),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(8).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}
const MP4 = fs.readFileSync(path.join(__dirname, 'placeholder.mp4'));
const APK = Buffer.from('PK\x05\x06' + '\0'.repeat(18), 'binary');

// ---- absolute URLs built from the request's Host ----
const URLK = new Set(['cover_url', 'video_url', 'cover_image', 'images', 'videos', 'product_cover', 'image_url', 'avatar_url', 'logo_url',
  'sender_avatar_url', 'user_avatar_url', 'friend_avatar_url', 'buyer_avatar_url', 'seller_avatar_url', 'payment_url', 'share_link', 'download_url', 'url']);
const abs = (base, s) => typeof s === 'string' && s && !/^[a-z][a-z0-9+.-]*:/i.test(s) ? base + s.replace(/^\/+/, '') : s;
const fix = (obj, base) => JSON.parse(JSON.stringify(obj, (k, v) =>
  URLK.has(k) ? (Array.isArray(v) ? v.map(s => abs(base, s)) : abs(base, v)) : v));

// ---- routes ----
const routes = [];
function R(method, pat, auth, fn) {
  const keys = [], re = new RegExp('^' + pat.replace(/:(\w+)/g, (_, k) => (keys.push(k), '([^/]+)')) + '$');
  routes.push({ method, re, keys, auth, fn });
}
const userRes = c => ({ user: me(c.u) });

// 1. auth
R('POST', 'api/auth/login', '-', c => {
  const un = str(c.b.username), pw = str(c.b.password);
  if (!un || !pw) E(400, '请输入用户名和密码');
  const u = T.users.find(x => x.username === un);
  if (!u || u.password !== pw) E(401, '用户名或密码错误');
  return issue(u);
});
function issue(u) { const t = crypto.randomBytes(24).toString('hex'); tokens.set(t, u.id); return { token: t, user: me(u) }; }
R('POST', 'api/auth/register', '-', c => {
  const un = str(c.b.username), pw = str(c.b.password), em = str(c.b.email).toLowerCase(), ic = str(c.b.invite_code).toUpperCase();
  if (un.length < 3) E(400, '用户名至少3个字符');
  if (pw.length < 6) E(400, '密码至少6个字符');
  if (!/^[^\s@]+@[^\s@]+\.[^\s@]+$/.test(em)) E(400, '邮箱格式不正确');
  if (T.users.some(x => x.username === un)) E(409, '用户名已存在');
  if (T.users.some(x => x.email === em)) E(409, '邮箱已被注册');
  const inviter = ic ? T.users.find(x => x.referral_code === ic) : null;
  if (ic && !inviter) E(400, '邀请码无效');
  let code; do code = crypto.randomBytes(4).toString('hex').toUpperCase().slice(0, 6); while (T.users.some(x => x.referral_code === code));
  const u = { id: nid('users'), username: un, password: pw, nickname: str(c.b.nickname) || un, email: em, role: 'user', avatar_url: null,
    phone: null, wallet_balance: 0, vip_expires_at: null, member_level: null, c_points: 0, p_points: 0, total_c_earned: 0, total_p_earned: 0,
    referral_code: code, inviter_id: inviter ? inviter.id : null, promo_level: 'normal', promo_level_name: null, promo_rate: 0,
    merchant_status: 'none', merchant_since: null, merchant_settlement_balance: 0, settled_orders: 0, created_at: now() };
  T.users.push(u);
  return issue(u);
});
for (const p of ['api/auth/me', 'api/auth/profile']) {
  R('GET', p, 'B', userRes);
  R('PUT', p, 'B', c => { const a = str(c.b.avatar_url); if (!a) E(400, '头像不能为空'); c.u.avatar_url = a; return userRes(c); });
}

// 2. products, categories, cart
R('GET', 'api/products', '-', c => {
  const cid = c.q.category_id ? +c.q.category_id : null, kw = str(c.q.keyword || c.q.search).toLowerCase();
  const list = T.products.filter(p => listed(p) && (!cid || p.category_id === cid || (byId('categories', p.category_id) || {}).parent_id === cid)
    && (!kw || (p.title + '\n' + p.description).toLowerCase().includes(kw))).sort(newest);
  const r = page(list, c.q, 20);
  return { products: r.items.map(prod), total: r.total, pages: r.pages };
});
R('GET', 'api/products/:id', '-', c => { const p = byId('products', c.p.id); if (!listed(p)) E(404, '商品不存在'); return { product: prod(p) }; });
R('GET', 'api/categories', '-', () => ({ categories: T.categories.map(cat) }));
const cartItem = i => ({ id: i.id, quantity: i.quantity, product: byId('products', i.product_id) ? prod(byId('products', i.product_id)) : null });
R('GET', 'api/cart', 'B', c => ({ items: T.cart.filter(i => i.user_id === c.u.id).sort(newest).map(cartItem) }));
R('POST', 'api/cart', 'B', c => {
  const p = byId('products', c.b.product_id), q = c.b.quantity == null ? 1 : Number(c.b.quantity);
  if (!p) E(404, '商品不存在');
  if (!listed(p)) E(400, '商品已下架');
  if (!Number.isInteger(q) || q < 1) E(400, '数量至少为1');
  let i = T.cart.find(x => x.user_id === c.u.id && x.product_id === p.id);
  if (i) i.quantity += q; else T.cart.push(i = { id: nid('cart'), user_id: c.u.id, product_id: p.id, quantity: q });
  return { item: cartItem(i) };
});
R('DELETE', 'api/cart/:id', 'B', c => {
  const i = T.cart.findIndex(x => x.id === +c.p.id && x.user_id === c.u.id); if (i < 0) E(404, '购物车记录不存在');
  T.cart.splice(i, 1); return { ok: true };
});

// 3. orders, payment, logistics
const orderRes = (c, o) => ({ order: ord(o), payment_url: o.status === 'pending' ? c.base + 'pay/order/' + o.id : null, wallet_balance: c.u.wallet_balance });
R('POST', 'api/orders', 'B', c => {
  const p = byId('products', c.b.product_id), q = Number(c.b.quantity), addr = str(c.b.address);
  if (!p) E(404, '商品不存在');
  if (!listed(p)) E(400, '商品已下架');
  if (!Number.isInteger(q) || q < 1) E(400, '购买数量至少为1');
  if (!addr) E(400, '请填写收货地址');
  if (p.stock < q) E(400, '库存不足');
  p.stock -= q;
  const pp = prod(p), o = { id: nid('orders'), user_id: c.u.id, store_id: p.store_id, store_name: pp.store_name, seller_id: p.seller_id,
    seller_name: pp.seller_name, product_id: p.id, product_title: p.title, product_cover: p.cover_image, quantity: q,
    total_price: money(p.price * q), address: addr, remark: str(c.b.remark) || null, status: 'pending', created_at: now(),
    tracking_number: null, shipping_company_code: null, shipping_company_name: null, shipping_phone: null, events: [], hidden: false };
  T.orders.push(o);
  return orderRes(c, o);
});
R('GET', 'api/orders', 'B', c => ({ orders: T.orders.filter(o => o.user_id === c.u.id && !o.hidden).sort(newest).map(ord) }));
R('GET', 'api/orders/:id', 'B', c => orderRes(c, ownOrder(c.p.id, c.u)));
R('POST', 'api/orders/:id/pay', 'B', c => {
  const o = ownOrder(c.p.id, c.u), u = c.u;
  if (o.status !== 'pending') E(400, '订单不是待付款状态');
  if (u.wallet_balance < o.total_price) insufficient(u, o.total_price);
  u.wallet_balance = money(u.wallet_balance - o.total_price);
  record(u, 'order_payment', -o.total_price, `订单 #${o.id} ${o.product_title}`);
  o.status = 'paid';
  return { order: ord(o), wallet_balance: u.wallet_balance, user: me(u) };
});
R('POST', 'api/orders/:id/confirm', 'B', c => {
  const o = ownOrder(c.p.id, c.u);
  if (o.status !== 'shipped') E(400, '订单尚未发货');
  o.status = 'completed';
  o.events.unshift({ context: '买家已确认收货', time: now(), location: null });
  const s = o.seller_id && byId('users', o.seller_id);
  if (s) { s.merchant_settlement_balance = money(s.merchant_settlement_balance + o.total_price); s.settled_orders++; }
  return { order: ord(o), wallet_balance: c.u.wallet_balance };
});
R('DELETE', 'api/orders/:id', 'B', c => {
  const o = ownOrder(c.p.id, c.u);
  if (o.status === 'pending') { o.status = 'cancelled'; const p = byId('products', o.product_id); if (p) p.stock += o.quantity; }
  o.hidden = true;
  return { order: ord(o) };
});
R('GET', 'api/orders/:id/logistics', 'B', c => {
  const o = ownOrder(c.p.id, c.u), ev = o.events;
  return { logistics: { order_id: o.id, tracking_number: o.tracking_number, shipping_company_code: o.shipping_company_code,
    shipping_company_name: o.shipping_company_name, order_status: o.status, order_status_text: STATUS[o.status], refresh_allowed: false,
    provider: 'manual', state: ev.length ? o.status : null, message: ev.length ? ev[0].context : '商家尚未发货，暂无物流信息',
    provider_error: null, updated_at: ev.length ? ev[0].time : null, events: ev } };
});
for (const p of ['api/payment/channels/:ch', 'api/payment-channels/:ch'])
  R('GET', p, '-', c => { const ch = S.channels[c.p.ch]; if (!ch) E(404, '未知支付通道'); return ch; });

// 4. videos, comments, reactions
R('GET', 'api/videos', 'opt', c => {
  const cg = str(c.q.category), kw = str(c.q.keyword || c.q.search).toLowerCase();
  const list = T.videos.filter(v => (!cg || cg === '全部' || v.category === cg)
    && (!kw || (v.title + '\n' + v.description).toLowerCase().includes(kw))).sort(newest);
  const r = page(list, c.q, 20);
  return { videos: r.items.map(v => vid(v, true)), total: r.total, pages: r.pages, categories: S.video_categories };
});
const needVideo = id => { const v = byId('videos', id); if (!v) E(404, '影片不存在'); return v; };
R('GET', 'api/videos/:id', 'opt', c => {
  const v = needVideo(c.p.id);
  if (v.is_vip && !(c.u && isVip(c.u))) E(403, 'VIP专享影片，请先开通VIP');
  return { video: vid(v, false) };
});
const comment = m => { const u = byId('users', m.user_id); return { ...m, user_nickname: name(u), user_avatar_url: u ? u.avatar_url : null }; };
R('GET', 'api/videos/:id/comments', '-', c => {
  const v = needVideo(c.p.id), r = page(T.comments.filter(m => m.video_id === v.id).sort(newest), c.q, 50);
  return { comments: r.items.map(comment), total: r.total };
});
R('POST', 'api/videos/:id/comments', 'B', c => {
  const v = needVideo(c.p.id), content = str(c.b.content); if (!content) E(400, '评论内容不能为空');
  const m = { id: nid('comments'), video_id: v.id, user_id: c.u.id, content, created_at: now() };
  T.comments.push(m); return { comment: comment(m) };
});
R('POST', 'api/videos/:id/view', '-', c => { const v = needVideo(c.p.id); return { views: ++v.views }; });
function toggle(t, c) {
  const v = needVideo(c.p.id), i = T[t].findIndex(x => x.video_id === v.id && x.user_id === c.u.id);
  if (i >= 0) T[t].splice(i, 1); else T[t].push({ id: nid(t), video_id: v.id, user_id: c.u.id });
  return { on: i < 0, v };
}
R('POST', 'api/videos/:id/like', 'B', c => { const r = toggle('likes', c); return { liked: r.on, likes: vid(r.v).likes }; });
R('POST', 'api/videos/:id/favorite', 'B', c => ({ favorited: toggle('favs', c).on }));
R('GET', 'api/likes', 'B', c => ({ videos: T.likes.filter(l => l.user_id === c.u.id).sort(newest).map(l => vid(byId('videos', l.video_id), true)) }));
R('GET', 'api/favorites', 'B', c => ({ videos: T.favs.filter(l => l.user_id === c.u.id).sort(newest).map(l => vid(byId('videos', l.video_id), true)) }));

// 5. chat REST
R('GET', 'api/chat/conversations', 'B', c => {
  const u = c.u, unread = ms => ms.filter(m => m.receiver_id === u.id && !m.is_read).length;
  const conv = (ms, o) => { const last = ms[ms.length - 1]; return { preview: last ? last.content : '', last_message_at: last ? last.created_at : null, ...o }; };
  const svc = T.messages.filter(m => inThread(m, u, null));
  const list = [], others = new Set();
  for (const m of T.messages) if (!m.group_id && (m.sender_id === u.id || m.receiver_id === u.id)) {
    const o = m.sender_id === u.id ? m.receiver_id : m.sender_id; if (o !== u.id && !isSvc(o)) others.add(o);
  }
  for (const o of others) {
    const x = byId('users', o), ms = T.messages.filter(m => inThread(m, u, o));
    list.push(conv(ms, { id: 'user:' + o, conversation_type: 'direct', title: name(x), avatar_url: x.avatar_url, avatar_text: name(x).slice(0, 1),
      unread_count: unread(ms), is_service: false, is_group: false, other_user_id: o, group_id: null, member_count: 2 }));
  }
  for (const mb of T.members.filter(m => m.user_id === u.id)) {
    const g = byId('groups', mb.group_id), ms = T.messages.filter(m => m.group_id === g.id);
    list.push(conv(ms, { id: 'group:' + g.id, conversation_type: 'group', title: g.name, avatar_url: g.avatar_url, avatar_text: g.name.slice(0, 1),
      unread_count: ms.filter(m => m.id > (mb.read_id || 0) && m.sender_id !== u.id).length, is_service: false, is_group: true,
      other_user_id: null, group_id: g.id, member_count: T.members.filter(m => m.group_id === g.id).length }));
  }
  list.sort((a, b) => (b.last_message_at || '').localeCompare(a.last_message_at || ''));
  list.unshift(conv(svc, { id: 'service', conversation_type: 'service', title: null, avatar_url: null, avatar_text: '客服',
    unread_count: unread(svc), is_service: true, is_group: false, other_user_id: null, group_id: null, member_count: 0 }));
  return { conversations: list };
});
R('GET', 'api/chat/messages', 'B', c => {
  const o = c.q.other_user_id ? +c.q.other_user_id : null;
  if (o && !byId('users', o)) E(404, '用户不存在');
  const ms = T.messages.filter(m => inThread(m, c.u, o));
  const out = ms.map(m => ({ ...m }));
  for (const m of ms) if (m.receiver_id === c.u.id) m.is_read = true;
  return { messages: out };
});
R('GET', 'api/chat/groups/:id/messages', 'B', c => {
  const g = needGroup(c.p.id, c.u), ms = T.messages.filter(m => m.group_id === g.id);
  if (ms.length) member(g, c.u).read_id = ms[ms.length - 1].id;
  return { messages: ms };
});
R('POST', 'api/chat/messages', 'B', c => {
  const content = str(c.b.content); if (!content) E(400, '消息内容不能为空');
  let to, rooms;
  if (c.b.receiver_id != null) {
    to = byId('users', c.b.receiver_id); if (!to) E(404, '用户不存在');
    if (to.id === c.u.id) E(400, '不能给自己发消息');
    rooms = [to.id, c.u.id];
  } else {
    to = service(); rooms = T.users.filter(x => x.role === 'admin').map(x => x.id).concat(c.u.id);
  }
  const m = message(c.u, to.id, null, content, c.b);
  push(c.base, rooms, 'receive_message', m);
  return { message: m };
});
R('POST', 'api/chat/groups/:id/messages', 'B', c => {
  const g = needGroup(c.p.id, c.u), content = str(c.b.content); if (!content) E(400, '消息内容不能为空');
  const m = message(c.u, 0, g.id, content);
  push(c.base, T.members.filter(x => x.group_id === g.id).map(x => x.user_id), 'receive_group_message', m);
  return { message: m };
});
R('GET', 'api/chat/friends', 'B', c => ({ friends: T.friends.filter(f => f.a === c.u.id || f.b === c.u.id).map(f => {
  const x = byId('users', f.a === c.u.id ? f.b : f.a);
  return { id: f.id, friend_id: x.id, friend_nickname: name(x), friend_avatar_url: x.avatar_url };
}) }));
R('DELETE', 'api/chat/friends/:uid', 'B', c => {
  const f = friendship(c.u.id, +c.p.uid); if (!f) E(404, '你们还不是好友');
  T.friends.splice(T.friends.indexOf(f), 1); return { ok: true };
});
R('GET', 'api/chat/friend-requests', 'B', c => ({ requests: T.requests.filter(r => r.receiver_id === c.u.id && r.status === 'pending').sort(newest).map(r => frq(r, c.u)) }));
R('POST', 'api/chat/users/:id/friend-request', 'B', c => {
  const x = byId('users', c.p.id); if (!x) E(404, '用户不存在');
  if (x.id === c.u.id) E(400, '不能添加自己为好友');
  if (friendship(x.id, c.u.id)) E(400, '你们已经是好友');
  if (pendingReq(x.id, c.u.id)) E(400, '已有待处理的好友申请');
  const r = { id: nid('requests'), sender_id: c.u.id, receiver_id: x.id, status: 'pending', message: str(c.b.message) || null, created_at: now() };
  T.requests.push(r); return { request: frq(r, c.u) };
});
R('POST', 'api/chat/friend-requests/:id/respond', 'B', c => {
  const r = byId('requests', c.p.id); if (!r || r.receiver_id !== c.u.id) E(404, '好友申请不存在');
  if (r.status !== 'pending') E(400, '该申请已处理');
  if (c.b.action === 'accept') {
    r.status = 'accepted';
    if (!friendship(r.sender_id, r.receiver_id)) T.friends.push({ id: nid('friends'), a: r.sender_id, b: r.receiver_id, created_at: now() });
  } else if (c.b.action === 'reject') r.status = 'rejected';
  else E(400, '无效的操作');
  return { request: frq(r, c.u) };
});
for (const p of ['api/chat/users', 'api/chat/users/search'])
  R('GET', p, 'B', c => {
    const kw = str(c.q.keyword).toLowerCase();
    return { users: T.users.filter(x => x.id !== c.u.id && (!kw || (x.username + '\n' + (x.nickname || '')).toLowerCase().includes(kw)))
      .slice(0, 20).map(x => pub(x, c.u)) };
  });
R('GET', 'api/chat/users/:id', 'B', c => { const x = byId('users', c.p.id); if (!x) E(404, '用户不存在'); return { user: pub(x, c.u) }; });
function addMembers(g, list) {
  const us = (Array.isArray(list) ? list : []).map(i => byId('users', i));
  if (us.some(x => !x)) E(400, '包含不存在的用户');
  for (const x of us) if (!member(g, x)) T.members.push({ id: nid('members'), group_id: g.id, user_id: x.id, role: 'member' });
  return us;
}
R('POST', 'api/chat/groups', 'B', c => {
  const ids = (Array.isArray(c.b.member_ids) ? c.b.member_ids : []).map(Number).filter(i => i !== c.u.id);
  if (!ids.length) E(400, '请选择群成员');
  if (ids.some(i => !byId('users', i))) E(400, '包含不存在的用户');
  const g = { id: nid('groups'), name: '', announcement: null, avatar_url: null, owner_id: c.u.id, created_at: now() };
  T.groups.push(g);
  T.members.push({ id: nid('members'), group_id: g.id, user_id: c.u.id, role: 'owner' });
  const us = addMembers(g, ids);
  g.name = str(c.b.name) || [c.u, ...us].slice(0, 3).map(name).join('、');
  return { group: grp(g, c.u) };
});
R('GET', 'api/chat/groups/:id', 'B', c => ({ group: grp(needGroup(c.p.id, c.u), c.u) }));
R('PUT', 'api/chat/groups/:id', 'B', c => {
  const g = needGroup(c.p.id, c.u, true);
  if ('name' in c.b) { if (!str(c.b.name)) E(400, '群名称不能为空'); g.name = str(c.b.name); }
  if ('announcement' in c.b) g.announcement = str(c.b.announcement) || null;
  return { group: grp(g, c.u) };
});
R('POST', 'api/chat/groups/:id/members', 'B', c => {
  const g = needGroup(c.p.id, c.u, true), list = c.b.member_ids;
  if (!Array.isArray(list) || !list.length) E(400, '请选择成员');
  addMembers(g, list); return { group: grp(g, c.u) };
});
R('DELETE', 'api/chat/groups/:id/members/:uid', 'B', c => {
  const g = needGroup(c.p.id, c.u, true), m = T.members.find(x => x.group_id === g.id && x.user_id === +c.p.uid);
  if (!m) E(404, '该用户不在群中');
  if (m.role === 'owner') E(400, '不能移除群主');
  T.members.splice(T.members.indexOf(m), 1); return { ok: true };
});
R('POST', 'api/chat/groups/:id/leave', 'B', c => {
  const g = needGroup(c.p.id, c.u), m = member(g, c.u);
  T.members.splice(T.members.indexOf(m), 1);
  const rest = T.members.filter(x => x.group_id === g.id);
  if (!rest.length) T.groups.splice(T.groups.indexOf(g), 1);
  else if (m.role === 'owner') { rest[0].role = 'owner'; g.owner_id = rest[0].user_id; }
  return { ok: true };
});

// 7. wallet, recharge, VIP
R('GET', 'api/wallet', 'B', c => {
  const u = c.u, vip = isVip(u);
  return { wallet_balance: u.wallet_balance, is_vip: vip, vip_expires_at: u.vip_expires_at, member_level_name: vip ? 'VIP' : null,
    records: T.records.filter(r => r.user_id === u.id).sort(newest).map(recharge),
    pending_recharges: T.recharges.filter(r => r.user_id === u.id && r.status === 'pending').reverse().map(recharge) };
});
R('POST', 'api/wallet/recharge', 'B', c => {
  const amount = money(Number(c.b.amount)), ch = S.recharge_channels[c.b.channel];
  if (!(amount > 0)) E(400, '充值金额必须大于0');
  if (!ch) E(400, '未知充值通道');
  const no = 'R' + Date.now() + crypto.randomBytes(2).toString('hex').toUpperCase();
  const r = { order_no: no, user_id: c.u.id, amount, channel: c.b.channel, channel_label: ch[0], status: 'pending', payment_mode: ch[1],
    payment_url: 'pay/recharge/' + no, created_at: now() };
  T.recharges.push(r);
  return { order: recharge(r), payment_url: r.payment_url, payment_mode: r.payment_mode };
});
R('GET', 'api/wallet/recharge/:no', 'B', c => {
  const r = T.recharges.find(x => x.order_no === c.p.no && x.user_id === c.u.id); if (!r) E(404, '充值订单不存在');
  return { order: recharge(r) };
});
R('POST', 'api/wallet/vip', 'B', c => {
  const u = c.u, plan = S.vip_plans[c.b.plan]; if (!plan) E(400, '未知会员套餐');
  if (u.wallet_balance < plan.price) insufficient(u, plan.price);
  u.wallet_balance = money(u.wallet_balance - plan.price);
  extendVip(u, plan.days, c.b.plan);
  record(u, 'vip', -plan.price, `开通VIP（${c.b.plan}）`);
  return { user: me(u), message: 'VIP 开通成功', member_level_name: 'VIP', vip_expires_at: u.vip_expires_at, wallet_balance: u.wallet_balance };
});

// 8. merchant
const appOf = u => T.applications.find(a => a.user_id === u.id) || null;
const storeOf = u => T.stores.find(s => s.owner_id === u.id) || null;
function appJson(a) { if (!a) return null; const { user_id, ...o } = a; return o; }
R('GET', 'api/merchant/me', 'B', c => {
  const u = c.u, ms = u.merchant_status || 'none', mine = T.products.filter(p => p.seller_id === u.id), sales = T.orders.filter(o => o.seller_id === u.id);
  return { merchant_status: ms, application: appJson(appOf(u)), store: storeOf(u), summary: ms !== 'approved' ? null : {
    products: mine.length, pending_products: mine.filter(p => p.moderation_status === 'pending').length,
    pending_payment_orders: sales.filter(o => o.status === 'pending').length, paid_orders: sales.filter(o => o.status === 'paid').length,
    merchant_settlement_balance: u.merchant_settlement_balance, settled_orders: u.settled_orders } };
});
R('POST', 'api/merchant/apply', 'B', c => {
  const u = c.u, f = {}; for (const k of ['shop_name', 'contact_name', 'contact_phone', 'description']) f[k] = str(c.b[k]);
  if (!f.shop_name || !f.contact_name || !f.contact_phone) E(400, '请填写店铺名称、联系人和联系电话');
  if (!['none', 'rejected'].includes(u.merchant_status || 'none')) E(400, '当前状态不能提交申请');
  let a = appOf(u); if (!a) T.applications.push(a = { id: nid('applications'), user_id: u.id });
  Object.assign(a, f, { status: 'pending', review_note: null });
  u.merchant_status = 'pending';
  return { application: appJson(a) };
});
R('PUT', 'api/merchant/store', 'B', c => {
  const s = storeOf(merchant(c.u)); if (!s) E(404, '店铺不存在');
  if (str(c.b.name)) s.name = str(c.b.name);
  for (const k of ['contact_text', 'description']) if (k in c.b) s[k] = str(c.b[k]);
  return { store: s };
});
R('GET', 'api/merchant/products', 'B', c => {
  const st = str(c.q.status);
  return { products: T.products.filter(p => p.seller_id === merchant(c.u).id && (!st || p.moderation_status === st)).sort(newest).map(prod) };
});
function productFields(b) {
  const title = str(b.title), cover = str(b.cover_image), price = Number(b.price), stock = str(b.stock);
  if (!title) E(400, '请填写商品标题');
  if (!cover) E(400, '请上传商品封面');
  if (!(price > 0)) E(400, '价格必须大于0');
  if (!/^\d+$/.test(stock)) E(400, '库存必须是非负整数');
  if (!byId('categories', b.category_id)) E(400, '请选择有效的分类');
  const arr = v => (Array.isArray(v) ? v : []).map(str).filter(Boolean);
  return { title, description: str(b.description), price: money(price), stock: +stock, category_id: +b.category_id, cover_image: cover,
    images: arr(b.images).length ? arr(b.images) : [cover], videos: arr(b.videos), moderation_status: 'pending', moderation_note: null, updated_at: now() };
}
R('POST', 'api/merchant/products', 'B', c => {
  const u = merchant(c.u), s = storeOf(u), f = productFields(c.b);
  const p = { id: nid('products'), store_id: s ? s.id : null, seller_id: u.id, is_on_sale: true, created_at: now(), ...f };
  T.products.push(p); return { product: prod(p) };
});
R('PUT', 'api/merchant/products/:id', 'B', c => {
  const u = merchant(c.u), p = byId('products', c.p.id); if (!p || p.seller_id !== u.id) E(404, '商品不存在');
  Object.assign(p, productFields(c.b)); return { product: prod(p) };
});
R('GET', 'api/merchant/orders', 'B', c => {
  const st = str(c.q.status);
  return { orders: T.orders.filter(o => o.seller_id === merchant(c.u).id && (!st || o.status === st)).sort(newest).map(ord) };
});
R('POST', 'api/merchant/orders/:id/ship', 'B', c => {
  const o = sale(c.p.id, c.u); if (o.status !== 'paid') E(400, '只有已付款的订单可以发货');
  for (const k of ['shipping_company_name', 'shipping_company_code', 'tracking_number', 'shipping_phone']) o[k] = str(c.b[k]) || null;
  o.status = 'shipped';
  const txt = `商家已发货，${o.shipping_company_name || '物流公司'} 运单号 ${o.tracking_number || '无'}`;
  o.events.unshift({ context: txt, time: now(), location: null });
  notice(c, o, txt);
  return { order: ord(o) };
});
R('POST', 'api/merchant/orders/:id/remind', 'B', c => {
  const o = sale(c.p.id, c.u); if (o.status !== 'pending') E(400, '只有待付款的订单可以提醒');
  notice(c, o, '您的订单尚未付款，请尽快完成支付');
  return { order: ord(o) };
});

// 9. invite, 10. ads, 12. app version
R('GET', 'api/invite', 'B', c => {
  const u = me(c.u), claimed = T.claims.filter(x => x.user_id === u.id).map(x => x.count);
  return { referral_code: u.referral_code, share_link: c.base + 'download/app?invite=' + u.referral_code, invite_count: u.invite_count,
    is_vip: u.is_vip, vip_expires_at: u.vip_expires_at,
    tiers: S.invite_tiers.map(t => ({ count: t.count, reward_text: t.reward_text, achieved: u.invite_count >= t.count, claimed: claimed.includes(t.count) })),
    invited_users: T.users.filter(x => x.inviter_id === u.id).map(x => ({ nickname: name(x), created_at: x.created_at })) };
});
R('POST', 'api/invite/claim', 'B', c => {
  const n = Number(c.b.count != null ? c.b.count : c.b.tier), t = S.invite_tiers.find(x => x.count === n); if (!t) E(404, '奖励档位不存在');
  if (me(c.u).invite_count < n) E(400, '邀请人数未达标');
  if (T.claims.some(x => x.user_id === c.u.id && x.count === n)) E(400, '奖励已领取');
  T.claims.push({ user_id: c.u.id, count: n });
  extendVip(c.u, t.reward_days);
  return { ok: true };
});
R('GET', 'api/ads', '-', c => {
  const pl = str(c.q.placement || c.q.position);
  return { ads: T.ads.filter(a => !pl || a.placement === pl).sort(newest) };
});
R('POST', 'api/ads', 'B', c => {
  if (!isAdm(c.u)) E(403, '没有权限');
  const a = { title: str(c.b.title), image_url: str(c.b.image_url), link_url: str(c.b.link_url) || null,
    description: str(c.b.description), placement: str(c.b.placement) || 'popup', created_at: now() };
  if (!a.title || !a.image_url) E(400, '请填写标题和图片');
  a.id = nid('ads');
  T.ads.push(a); return { ad: a };
});
R('GET', 'api/app/version', '-', c => {
  const vc = parseInt(c.q.version_code); if (isNaN(vc)) E(400, '缺少 version_code');
  const v = S.version;
  return { ...v, has_update: v.latest_version_code > vc, download_url: 'download/app', file_size: APK.length };
});

// 11. uploads
function store(c, buf, type, fname) {
  const ext = (path.extname(fname || '').match(/^\.[a-z0-9]{1,5}$/i) || [''])[0].toLowerCase();
  const n = crypto.randomBytes(8).toString('hex') + ext;
  uploads.set(n, { type: type || 'application/octet-stream', buf });
  return { url: 'uploads/' + n };
}
R('POST', 'api/upload/image', 'B', c => {
  const m = /boundary=(?:"([^"]+)"|([^;]+))/.exec(c.req.headers['content-type'] || ''); if (!m) E(400, '没有文件');
  const sep = Buffer.from('--' + (m[1] || m[2])), raw = c.raw;
  for (let i = raw.indexOf(sep); i >= 0;) {
    const j = raw.indexOf(sep, i + sep.length); if (j < 0) break;
    const part = raw.subarray(i + sep.length + 2, j - 2), h = part.indexOf('\r\n\r\n');
    const head = part.subarray(0, h).toString();
    if (h > 0 && /name="file"/.test(head)) {
      const body = part.subarray(h + 4); if (!body.length) break;
      return store(c, Buffer.from(body), (/content-type:\s*([^\r\n]+)/i.exec(head) || [])[1], (/filename="([^"]*)"/.exec(head) || [])[1]);
    }
    i = j;
  }
  E(400, '没有文件');
});
R('POST', 'api/upload/video', 'B', c => {
  if (!c.raw.length) E(400, '文件为空');
  let fn = c.req.headers['x-file-name'] || ''; try { fn = decodeURIComponent(fn); } catch (e) { /* keep */ }
  return store(c, c.raw, c.req.headers['content-type'], fn);
});

// 14. TEST-ONLY hooks
R('POST', 'api/test/recharges/:no/paid', '-', c => {
  const r = T.recharges.find(x => x.order_no === c.p.no); if (!r) E(404, '充值订单不存在');
  if (r.status !== 'pending') E(400, '充值订单不是待支付状态');
  const u = byId('users', r.user_id);
  r.status = 'paid'; u.wallet_balance = money(u.wallet_balance + r.amount);
  record(u, 'recharge', r.amount, `充值 ${r.channel_label}`);
  return { order: recharge(r) };
});
R('POST', 'api/test/orders/:id/paid', '-', c => {
  const o = byId('orders', c.p.id); if (!o) E(404, '订单不存在');
  if (o.status !== 'pending') E(400, '订单不是待付款状态');
  o.status = 'paid'; return { order: ord(o) };
});
R('POST', 'api/test/merchants/:uid/review', '-', c => {
  const u = byId('users', c.p.uid); if (!u) E(404, '用户不存在');
  const a = appOf(u), st = c.b.status;
  if (!a || !['approved', 'rejected', 'suspended'].includes(st)) E(400, '无效的审核');
  a.status = st; a.review_note = str(c.b.review_note) || null; u.merchant_status = st;
  if (st === 'approved') {
    u.merchant_since = u.merchant_since || now();
    if (!storeOf(u)) T.stores.push({ id: nid('stores'), owner_id: u.id, name: a.shop_name, description: a.description,
      contact_text: a.contact_name + ' ' + a.contact_phone, logo_url: null, status: 'active' });
  }
  return { application: appJson(a) };
});
const drops = new Set();
R('POST', 'api/test/drop', '-', c => { drops.clear(); if (str(c.b.path)) drops.add(str(c.b.path)); return { ok: true }; });
R('POST', 'api/test/products/:id/moderate', '-', c => {
  const p = byId('products', c.p.id); if (!p) E(404, '商品不存在');
  if (!['approved', 'rejected'].includes(c.b.status)) E(400, '无效的审核');
  p.moderation_status = c.b.status; p.moderation_note = str(c.b.moderation_note) || null;
  return { product: prod(p) };
});

// ---- plain pages and placeholder files ----
const page_ = (c, title, text, status = 200) => {
  c.res.writeHead(status, { 'Content-Type': 'text/html; charset=utf-8' });
  c.res.end(`<!doctype html><meta charset="utf-8"><title>${title}</title><h3>${title}</h3><p>${String(text).replace(/[&<>"]/g, ch => `&#${ch.charCodeAt(0)};`)}</p>`);
};
R('GET', 'pay/order/:id', '-', c => page_(c, '订单支付', '请扫描支付通道中的收款码完成支付，到账后由平台确认。'));
R('GET', 'pay/recharge/:no', '-', c => page_(c, '充值', '请按提示完成付款，到账后由平台确认。'));
// The web console belongs to the real server: here a plain page that checks the session's Bearer token.
R('GET', 'admin', 'opt', c => !c.u ? page_(c, '管理后台', '请先登录。', 401) : !isAdm(c.u) ? page_(c, '管理后台', '需要管理员权限。', 403)
  : page_(c, '管理后台', `已登录：${c.u.nickname || c.u.username}（${c.u.username}，${c.u.role}）。`));
const file = (c, type, buf) => { c.res.writeHead(200, { 'Content-Type': type, 'Content-Length': buf.length }); c.res.end(buf); };
R('GET', 'img/:hex', '-', c => { const m = /^([0-9a-f]{6})\.png$/i.exec(c.p.hex); if (!m) E(404, 'not found'); file(c, 'image/png', png(m[1])); });
R('GET', 'media/:n', '-', c => file(c, 'video/mp4', MP4));
R('GET', 'download/app', '-', c => file(c, 'application/vnd.android.package-archive', APK));
R('GET', 'uploads/:n', '-', c => { const f = uploads.get(c.p.n); if (!f) E(404, '文件不存在'); file(c, f.type, f.buf); });
R('GET', '', '-', () => ({ ok: true, server: 'stand-in for the app server' }));

// ---- HTTP dispatch ----
function userOf(h) { const m = /^Bearer\s+(\S+)$/i.exec(h || ''); return m && tokens.has(m[1]) ? byId('users', tokens.get(m[1])) : null; }
function send(res, status, obj, base) {
  const b = JSON.stringify(fix(obj, base));
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(b) }); res.end(b);
}
const srv = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', d => chunks.push(d));
  req.on('end', () => {
    const base = 'http://' + (req.headers.host || '127.0.0.1:' + PORT) + '/';
    const url = new URL(req.url, base), p = url.pathname.replace(/^\/+|\/+$/g, '');
    if (drops.has(p)) return req.socket.destroy();
    const c = { req, res, base, raw: Buffer.concat(chunks), q: Object.fromEntries(url.searchParams), b: {}, p: {} };
    try {
      const r = routes.find(x => x.method === req.method && x.re.test(p));
      if (!r) E(404, '接口不存在');
      const m = r.re.exec(p);
      r.keys.forEach((k, i) => (c.p[k] = decodeURIComponent(m[i + 1])));
      if (/json/.test(req.headers['content-type'] || '') && c.raw.length) {
        try { c.b = JSON.parse(c.raw.toString('utf8')) || {}; } catch (e) { E(400, '请求格式错误'); }
        if (typeof c.b !== 'object') c.b = {};
      }
      c.u = r.auth === '-' ? null : userOf(req.headers.authorization);
      if (r.auth === 'B' && !c.u) E(401, '登录已失效，请重新登录');
      const out = r.fn(c);
      if (out !== undefined) send(res, 200, out, base);
    } catch (e) {
      if (!e.status) { console.error(e); if (c.u) io.to('user:' + c.u.id).emit('error', { message: '服务器错误' }); }
      send(res, e.status || 500, { error: e.status ? e.message : '服务器错误', ...e.extra }, base);
    }
  });
});

// ---- Socket.IO ----
const io = new Server(srv, { cors: { origin: '*' } });
io.use((socket, next) => {
  const t = String(socket.handshake.query.token || (socket.handshake.auth || {}).token || '').replace(/^Bearer\s+/i, '');
  const u = tokens.has(t) && byId('users', tokens.get(t));
  if (!u) return next(new Error('invalid token'));
  socket.data.uid = u.id; next();
});
// History comes from REST (#27, #28), so `chat_history` is never emitted; `error` goes to a user's sockets when one of
// their REST calls fails inside the server (500).
io.on('connection', s => { s.join('user:' + s.data.uid); s.emit('connected', { user_id: s.data.uid }); });
function push(base, uids, ev, m) {
  const data = fix(m, base);
  for (const id of new Set(uids)) io.to('user:' + id).emit(ev, data);
}

srv.listen(PORT, '127.0.0.1', () => console.log(`stand-in server on http://127.0.0.1:${PORT}/`));
