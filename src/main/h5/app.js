/* 本地H5页面：hash路由，原生方法经 window.NativeBridge 调用，应答经 window.bridgeCallback 返回 */
(function () {
  var seq = 0, waiting = {}, detail = false, view = 0, city = null;
  var ROUTES = {
    '/store': ['门店', 'shops'], '/company': ['公司', 'firms'], '/orders': ['订单'],
    '/my-sign-company': ['已签约公司', 'firms'], '/my-sign-shops': ['已签约门店', 'shops'],
    '/my-reg-agent': ['已注册经纪人'], '/my-audit': ['审核'], '/my-target': ['我的目标'],
    '/my-achievement': ['我的业绩'], '/store/visit': ['新增拜访'],
    '/manager': ['客户'], '/manager/achievement': ['业绩'], '/my/audit': ['审核'],
    '/manager/my/sign/company': ['已签约公司', 'firms'], '/manager/my/sign/shops': ['已签约门店', 'shops'],
    '/manager/my/reg/agent': ['已注册经纪人'], '/manager/my/target': ['目标设置'], '/my/ranking': ['城市排名']
  };
  var FIELDS = {
    shops: [['name', '门店名称'], ['firmName', '所属公司'], ['shopTel', '门店电话'], ['cityName', '城市'],
      ['areaName', '区域'], ['address', '地址'], ['ownerName', '店长'], ['ownerPhone', '店长电话']],
    firms: [['name', '公司名称'], ['telphone', '公司电话'], ['cityName', '城市'], ['address', '地址'],
      ['ownerName', '负责人'], ['ownerPhone', '负责人电话'], ['signStatusDesc', '合作协议']]
  };

  function callNative(name, data, cb) {
    var id = '';
    if (cb) { id = 'cb' + (++seq); waiting[id] = cb; }
    if (window.NativeBridge) window.NativeBridge.callHandler(name, JSON.stringify(data || {}), id);
  }
  window.bridgeCallback = function (id, data) {
    var cb = waiting[id];
    delete waiting[id];
    if (typeof data === 'string') { try { data = JSON.parse(data); } catch (e) {} }
    if (cb) cb(data);
  };

  function el(tag, text, onclick, parent) {
    var e = document.createElement(tag);
    if (text != null) e.textContent = text;
    if (onclick) e.onclick = onclick;
    if (parent) parent.appendChild(e);
    return e;
  }
  function main() { return document.getElementById('main'); }
  function route() { return ROUTES[location.hash.replace(/^#/, '')] || null; }

  function load(kind, done) {
    callNative('nativeGetToken', {}, function (t) {
      var x = new XMLHttpRequest();
      x.open('GET', t.host + '/v2/tenants/' + t.tenantId + '/' + kind);
      x.setRequestHeader('token1', t.token1);
      x.setRequestHeader('token2', t.token2);
      x.onload = function () {
        var d = null;
        try { d = JSON.parse(x.responseText); } catch (e) {}
        if (x.status == 200) done((d && d.records) || d || []);
        else done(null, (d && d.errorMsg) || '加载失败');
      };
      x.onerror = function () { done(null, '网络错误'); };
      x.send();
    });
  }

  function showList(kind) {
    var my = ++view, list = document.getElementById('list');
    list.textContent = '加载中...';
    load(kind, function (rows, err) {
      if (my != view) return;
      list.textContent = err || (rows.length ? '' : '暂无数据');
      for (var i = 0; rows && i < rows.length; i++) row(list, kind, rows[i]);
    });
  }

  function row(list, kind, r) {
    var li = el('li', null, function () { showDetail(kind, r); }, list);
    el('b', kind == 'shops' ? (r.name || r.firmName) : r.name, null, li);
    el('span', r.address || '', null, li);
    el('span', '编辑', function (ev) {
      ev.stopPropagation();
      if (kind == 'shops') callNative('nativeEditStore', {firmId: r.firmId, shopId: r.shopId});
      else callNative('nativeEditCompany', {firmId: r.firmId});
    }, li).className = 'edit';
  }

  function showDetail(kind, r) {
    detail = true;
    callNative('nativeSetTabbarStatus', {hidden: 'true'});
    var m = main();
    m.textContent = '';
    el('span', '< 返回', closeDetail, m).className = 'back';
    var dl = el('dl', null, null, m);
    FIELDS[kind].forEach(function (f) { if (r[f[0]] != null) { el('dt', f[1], null, dl); el('dd', r[f[0]], null, dl); } });
  }

  function closeDetail() {
    detail = false;
    callNative('nativeSetTabbarStatus', {hidden: 'false'});
    render();
  }

  function render() {
    if (detail) { detail = false; callNative('nativeSetTabbarStatus', {hidden: 'false'}); }
    var r = route(), m = main();
    document.getElementById('title').textContent = r ? r[0] : location.hash.length > 2 ? '页面未找到' : document.title;
    m.textContent = '';
    view++;
    if (!r) return;
    if (location.hash == '#/store') {
      var p = el('p', null, null, m);
      var name = el('span', city && city.cityName ? '当前城市：' + city.cityName : '未选择城市', null, p);
      el('button', '选择城市', function () {
        callNative('nativeSelectCity', {}, function (c) {
          if (c && c.cityName) { city = c; name.textContent = '当前城市：' + c.cityName; }
        });
      }, p);
    }
    if (r[1]) { el('ul', null, null, m).id = 'list'; showList(r[1]); }
  }

  function refresh(kind) {
    var r = route();
    if (!detail && r && r[1] && (!kind || kind == r[1])) showList(r[1]);
  }
  window.updateStore = function () { refresh('shops'); };
  window.updateFirm = function () { refresh('firms'); };
  window.didShow = function () { refresh(); };
  window.onhashchange = render;
  window.onload = render;
})();
