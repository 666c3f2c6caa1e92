/*
 * Shared script of the widget pages. The app injects the bridge object "Witti"
 * (WidgetActivity.JSProxy): readSetting(type, cb), fetchWeatherData(cb), setLeaveMinutes(data),
 * registerRefresh(type, cb), alert(message), log(message).
 */
var Widget = (function () {
    function whenReady(fn) {
        if (window.Witti) {
            fn();
        } else {
            setTimeout(function () { whenReady(fn); }, 100);
        }
    }

    function asObject(value) {
        if (typeof value === 'string') {
            try { return JSON.parse(value); } catch (e) { return null; }
        }
        return value;
    }

    function get(obj, path) {
        var parts = path.split('.');
        for (var i = 0; i < parts.length && obj != null; i++) {
            obj = obj[parts[i]];
        }
        return obj;
    }

    function show(id, text) {
        var el = document.getElementById(id);
        if (el) {
            el.textContent = text;
        }
    }

    function pad(n) {
        return (n < 10 ? '0' : '') + n;
    }

    function formatTime(date, is12Hour) {
        var h = date.getHours();
        if (is12Hour) {
            return (h % 12 === 0 ? 12 : h % 12) + ':' + pad(date.getMinutes()) + (h < 12 ? ' AM' : ' PM');
        }
        return pad(h) + ':' + pad(date.getMinutes());
    }

    function describe(entry) {
        var text = get(entry, 'main.summary') || get(entry, 'weather.0.description') || get(entry, 'weather.0.wIcon') || '';
        return String(text).replace(/-/g, ' ');
    }

    /* Weather: options.slots forecast entries after the current one are listed in #forecast. */
    function weather(options) {
        function load() {
            Witti.fetchWeatherData(function (forecast, tempScale, is12Hour) {
                forecast = asObject(forecast);
                var list = get(forecast, 'list') || [];
                if (list.length === 0) {
                    show('status', 'No weather data');
                    Witti.alert('No weather data available');
                    return;
                }
                var sign = (Number(tempScale) === 0) ? '\u00b0C' : '\u00b0F';
                var now = list[0];
                show('status', '');
                show('temp', Math.round(get(now, 'main.temp')) + sign);
                show('summary', describe(now));
                show('city', get(forecast, 'city.name') || '');
                var box = document.getElementById('forecast');
                box.innerHTML = '';
                for (var i = 1; i < list.length && i <= options.slots; i++) {
                    var row = document.createElement('div');
                    row.className = 'slot';
                    row.textContent = formatTime(new Date(get(list[i], 'dt') * 1000), is12Hour === true || is12Hour === 'true')
                        + '  ' + Math.round(get(list[i], 'main.temp')) + sign + '  ' + describe(list[i]);
                    box.appendChild(row);
                }
            });
        }
        whenReady(function () {
            Witti.registerRefresh('weather', function () { load(); });
            load();
            setInterval(load, 15 * 60 * 1000);
        });
    }

    /* Rough travel speeds in km/h per travel mode of the traffic setting. */
    var SPEEDS = {DRIVING: 40, BICYCLING: 15, TRANSIT: 25, WALKING: 5};

    /* Straight-line distance in km between two {lat,lng} points, made longer by 30% for the roads. */
    function routeKm(from, to) {
        var rad = Math.PI / 180;
        var lat1 = parseFloat(from.lat) * rad, lat2 = parseFloat(to.lat) * rad;
        var dLat = lat2 - lat1, dLng = (parseFloat(to.lng) - parseFloat(from.lng)) * rad;
        var a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 1.3;
    }

    /* Traffic: estimates the travel time to the stored destination and, with an arrival time, the minutes left before leaving. */
    function traffic() {
        function load() {
            Witti.readSetting('traffic', function (result) {
                result = asObject(result);
                var here = get(result, 'location');
                var setting = asObject(get(result, 'setting')) || {};
                var dest = asObject(setting.location);
                if (!here || !dest) {
                    Witti.log('traffic widget: no destination set');
                    show('duration', '--');
                    show('destination', 'No destination set');
                    show('leave', '');
                    return;
                }
                var mode = setting.travelMode || 'DRIVING';
                var duration = Math.round(routeKm(here, dest) / (SPEEDS[mode] || SPEEDS.DRIVING) * 60);
                show('duration', duration + ' min');
                show('destination', 'to ' + (setting.address || ''));
                var arrive = setting.timeToArrive;
                if (arrive && arrive.indexOf(':') > 0) {
                    var t = arrive.split(':');
                    var now = new Date();
                    var leaveMinutes = parseInt(t[0], 10) * 60 + parseInt(t[1], 10) - (now.getHours() * 60 + now.getMinutes() + duration);
                    show('leave', leaveMinutes >= 0 ? 'Leave in ' + leaveMinutes + ' min' : 'Leave now');
                    Witti.setLeaveMinutes({leaveMinutes: leaveMinutes, duration: duration});
                } else {
                    show('leave', '');
                }
            });
        }
        whenReady(function () {
            Witti.registerRefresh('traffic', function () { load(); });
            load();
        });
    }

    window.onerror = function (message) {
        if (window.Witti) {
            Witti.log('widget error: ' + message);
        }
    };

    return {weather: weather, traffic: traffic};
})();
