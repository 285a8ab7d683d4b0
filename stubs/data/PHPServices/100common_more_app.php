{
  "AllDetails1": [
    {"key": "App1", "url": "http://api.example/apps/app1.html", "img": "http://api.example/images/app1.png"},
    {"key": "ShivStatus", "url": "http://api.example/apps/shiv-status.html", "img": "http://api.example/images/status1.png"},
    {"key": "App2", "url": "http://api.example/apps/app2.html", "img": "http://api.example/images/app2.png"}
  ]
}
