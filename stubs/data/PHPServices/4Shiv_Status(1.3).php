{
  "AllDetails1": {
    "AdsPosible": 1,
    "adsNetWork1": 1,
    "adsNetWork2": 0,
    "BNR1": 1,
    "BNR2": 1,
    "AdsUrl": "http://api.example/apps/new-app.html",
    "AdsImage": "http://api.example/images/promo.png",
    "appUpDate": 0,
    "CatImage": [
      "http://api.example/images/status1.png",
      "http://api.example/images/status2.png",
      "http://api.example/images/status3.png",
      "http://api.example/images/status4.png",
      "http://api.example/images/status5.png",
      "http://api.example/images/status6.png"
    ]
  }
}
